/*
 * Runs one remote call chosen by kind on a target object, as a Callable for an executor. Target
 * and argument are untyped, so the caller must pair each kind with matching target and argument
 * types, or call() throws ClassCastException.
 */
package mic.app.gastosdecompras.google;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public class DriveServiceCallable implements Callable<Object> {

    private final int kind;
    private final Object target;
    private final Object argument;

    public DriveServiceCallable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    // kind selects the operation; any value other than 0..2 updates the Crashlytics metadata
    @Override
    public Object call() throws IOException {
        switch (kind) {
            case 0 -> {
                // Kinds 0 to 2 each expect a DriveService target and a String argument.
                return ((DriveService) target).searchFilesRemote((String) argument);
            }
            case 1 -> {
                return ((DriveService) target).createFolderRemote((String) argument);
            }
            case 2 -> {
                return ((DriveService) target).deleteFileRemote((String) argument);
            }
            default -> {
                return ((UserMetadata) target).updateRolloutsState((List) argument);
            }
        }
    }

}

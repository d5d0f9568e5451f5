/*
 * Routes one Drive task's outcome to DriveV3, tagged with the given name: failures go to
 * onOperationFailed with the exception, and successes go to onFileDeleted with the result cast to
 * Void.
 */
package mic.app.gastosdecompras.google;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class DriveV3ResultListener implements OnSuccessListener, OnFailureListener {

    private final String name;
    private final DriveV3 owner;

    public DriveV3ResultListener(DriveV3 owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void onFailure(Exception e) {
        owner.onOperationFailed(name, e);
    }

    @Override
    public void onSuccess(Object result) {
        owner.onFileDeleted(name, (Void) result);
    }

}

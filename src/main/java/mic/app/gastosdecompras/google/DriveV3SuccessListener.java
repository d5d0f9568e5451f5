package mic.app.gastosdecompras.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.model.FileList;

import mic.app.gastosdecompras.json.Services;

/**
 * kind decides which owner callback receives the result and what type the result is cast to. A kind
 * that does not match the task's result type throws ClassCastException.
 */
public class DriveV3SuccessListener implements OnSuccessListener, Services.OnFinishedFile {

    private final DriveV3 owner;

    private final int kind;

    public DriveV3SuccessListener(DriveV3 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * onFinish forwards to onBackupSaved no matter what kind is.
     */
    @Override
    public void onFinish(Boolean isSuccess, String message) {
        owner.onBackupSaved(isSuccess, message);
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 1 -> {
                owner.onFileCreated((String) result);
            }
            case 2 -> {
                owner.onFileOverwritten((String) result);
            }
            case 4 -> {
                owner.onSignedIn((GoogleSignInAccount) result);
            }
            case 5 -> {
                owner.onFileSearched((FileList) result);
            }
            case 6 -> {
                owner.onAppFolderCreated((String) result);
            }
            case 3 -> {
                owner.onAppFolderSearched((FileList) result);
            }
            // kind 0 and any value not listed above end up here.
            default -> owner.onBackupListLoaded((FileList) result);
        }
    }

}

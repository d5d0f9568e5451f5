/*
 * Lists the live projects of the current subscription, marks the selected one, and drives adding,
 * editing, deleting and selecting through dialogs. onCreateView builds the helpers, and loadList
 * fills the ListView while keeping the entities in the list field in row order, so a clicked
 * position maps back to its project. Clicks, pull to refresh and server replies arrive through
 * listener objects that receive this fragment; the public static entries at the bottom forward
 * them to the private methods. Every finished change ends in closeDialog, which dismisses the
 * dialog, repairs the selection with reselect and only then reloads the list, so the new mark is
 * shown.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.listeners.ProjectFinishListener;
import app.listeners.ProjectsListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.DialogClickListener;
import mic.app.gastosdecompras.activities.DialogClickRouter;
import mic.app.gastosdecompras.activities.ItemSelectListener;
import mic.app.gastosdecompras.activities.ListItemClickRouter;
import mic.app.gastosdecompras.adapters.AdapterProjectSelector;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.graphics.BoundFilter;
import mic.app.gastosdecompras.graphics.FilterDispatcher;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.models.ModelProjectSelector;
import mic.app.gastosdecompras.server.apiV2.ServerDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;
import mic.app.gastosdecompras.utils.Utilities;

/**
 * Lists the current subscription's projects that are not deleted. A row opens the options select,
 * edit and delete; the add text opens the same dialog as edit. With a live subscription every change
 * goes to the server first, otherwise (or when the server fails) it is kept locally for the sync.
 */
public class FragmentProjects extends Fragment {

    /**
     * Positions of the rows in the options menu that showOptions builds. doAction switches on the
     * clicked position, so the order of the options.add calls there must match these values.
     */
    private static final int ACTION_SELECT = 0;
    private static final int ACTION_UPDATE = 1;
    private static final int ACTION_DELETE = 2;

    private Context context;
    private Room room;
    private Utilities utilities;
    private Functions functions;
    private CustomDialog customDialog;
    private DatabaseRepeatProcess databaseRepeatProcess;
    private ListView listProjects;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Entities shown in the list, in the same order as the adapter's models. showOptions indexes
     * it with the clicked row position, so only loadList replaces it, together with the adapter.
     */
    private List<EntityProject> list = new ArrayList<>();

    public FragmentProjects() {
        super(R.layout.fragment_projects);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so that onCreateView and every helper built there can use it.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_projects, container, false);
        // Helpers are rebuilt on each view creation. loadList at the end needs room,
        // databaseRepeatProcess and listProjects, so it must stay after all of them.
        room = Room.Companion.database(context);
        utilities = new Utilities(context);
        functions = new Functions(context);
        customDialog = new CustomDialog(context);
        databaseRepeatProcess = new DatabaseRepeatProcess(context);
        listProjects = view.findViewById(R.id.listProjects);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Row clicks and pull to refresh are handed to listener objects that are given this
        // fragment.
        listProjects.setOnItemClickListener(new ListItemClickRouter(this, 4));
        refreshLayout.setOnRefreshListener(new ProjectsListener(this));
        // The add text passes null, and showDialogProject turns that into a fresh EntityProject;
        // save then inserts it when its pk is 0.
        view.findViewById(R.id.textNewProject).setOnClickListener(v -> showDialogProject(null));
        loadList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the construction matters; the SetAnalytics instance is not kept.
        new SetAnalytics(context);
    }

    private void loadList() {
        // utilities is replaced on every load, so later calls to isOnline, validations and
        // reselect read this new instance.
        utilities = new Utilities(context);
        // The selected pk is read once, and a row is marked only when its pk equals it. Example:
        // with selected 7 and projects 3, 7 and 9, only the row of 7 gets true.
        int selected = databaseRepeatProcess.getSelectedProjectPk();
        // Every project is read and then passed through both filters. The result goes into the
        // list field, so the models below are built in the same order.
        list = room.DaoProject().getAll().stream()
                .filter((Predicate<EntityProject>) new BoundFilter(this, 1))
                .filter((Predicate<EntityProject>) new FilterDispatcher(5))
                .collect(Collectors.toList());
        List<ModelProjectSelector> models = new ArrayList<>();
        for (EntityProject project : list) {
            models.add(new ModelProjectSelector(
                    project.getPkProject(), project.getProjectName(), project.getPkProject() == selected));
        }
        // A new adapter replaces the old one on each load, so the rows always follow the current
        // list field.
        listProjects.setAdapter(new AdapterProjectSelector(context, models));
    }

    /**
     * Live subscription: logged in, with a subscription the server has not finished.
     */
    private boolean isOnline() {
        // Example: logged in, fkSubscription 12 and finish 0 gives true. Finish 1 or
        // fkSubscription 0 gives false, and save and delete then write only to Room.
        return utilities.isLogged() && utilities.getFkSubscription() > 0 && utilities.getFinish() == 0;
    }

    /**
     * A null project means a new one.
     */
    private void showDialogProject(EntityProject project) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_edit_project);
        EditText editProject = dialog.findViewById(R.id.editProject);
        EditText editBalance = dialog.findViewById(R.id.editBalance);
        // An existing project prefills the name and the initial balance; the balance goes through
        // roundDouble first.
        if (project != null) {
            ((TextView) dialog.findViewById(R.id.titleDialog)).setText(R.string.project_edit);
            editProject.setText(project.getProjectName());
            editBalance.setText(functions.roundDouble(project.getInitialBalance()));
        } else {
            project = new EntityProject();
        }
        // The delete dialog uses the same listener setup. onProjectDialogClick tells the two apart
        // by whether the dialog has the name field.
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickListener(this, dialog, project, 8));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 18));
    }

    private void showDialogDelete(EntityProject project) {
        Dialog dialog = customDialog.buildDialog(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.textBody)).setText(getString(R.string.question_delete_project, project.getProjectName()));
        dialog.findViewById(R.id.buttonOk).setOnClickListener(new DialogClickListener(this, dialog, project, 8));
        dialog.findViewById(R.id.buttonClose).setOnClickListener(new DialogClickRouter(dialog, 18));
    }

    /**
     * The name rules of the category screen: not empty, no apostrophe, at most 50 characters, and
     * no other project of the subscription with the same name.
     */
    private boolean validations(String name, EntityProject project) {
        // save trims the name first, so a name of only spaces arrives here empty.
        if (name.isEmpty()) {
            functions.toast(R.string.project_valid_name);
            return false;
        }
        if (name.contains("'")) {
            functions.toast(R.string.message_apostrophe_category);
            return false;
        }
        // Example: a 51-character name shows the attention dialog with "50", and nothing is
        // stored.
        if (name.length() > 50) {
            customDialog.createDialog(R.string.characters_exceeded, "50", R.layout.dialog_attention);
            return false;
        }
        // A match with the same pk is the project being edited, so saving it under its own name
        // passes. Example: editing pk 4 "Home" finds pk 4 and passes, but finding pk 9 is a
        // duplicate. A new project with pk 0 fails on any match.
        EntityProject exist = room.DaoProject().getValidate(name, utilities.getFkSubscription());
        if (exist != null && exist.getPkProject() != project.getPkProject()) {
            functions.toast(R.string.project_duplicate);
            return false;
        }
        return true;
    }

    private void save(Dialog dialog, EntityProject project) {
        // Only the name is checked; the balance is stored as strToDouble returns it.
        String name = ((EditText) dialog.findViewById(R.id.editProject)).getText().toString().trim();
        double balance = functions.strToDouble(((EditText) dialog.findViewById(R.id.editBalance)).getText().toString());
        // On a failed check the dialog stays open, so the user can correct the input.
        if (!validations(name, project)) {
            return;
        }
        project.setProjectName(name);
        project.setInitialBalance(balance);
        if (project.getPkProject() == 0) {
            // Only a new project gets the subscription key; an edited one keeps its own.
            project.setFkSubscription(utilities.getFkSubscription());
            if (isOnline()) {
                // Online, the dialog stays open until the reply arrives. The listener holds the
                // project and the dialog, so a failed reply can still store the project locally
                // and close the dialog.
                new ServerDatabase(context).project().requestInsert(project, new ProjectFinishListener(this, project, dialog, 0));
            } else {
                room.DaoProject().insert(project);
                closeDialog(dialog);
            }
        } else {
            // The flag is set before either path, so an update that the server rejects and that is
            // then stored locally still carries it.
            project.setLocalUpdate(1);
            if (isOnline()) {
                new ServerDatabase(context).project().requestUpdate(project, new ProjectFinishListener(this, project, dialog, 0));
            } else {
                room.DaoProject().update(project);
                closeDialog(dialog);
            }
        }
    }

    /**
     * Soft delete: the row stays flagged deleted so the sync can tell the server. A deleted
     * selected project hands the selection to another one.
     */
    private void delete(Dialog dialog, EntityProject project) {
        // A project with no serverDate is only flagged locally, even when the app is online.
        if (isOnline() && project.getServerDate() != null) {
            new ServerDatabase(context).project().requestDelete(project, new ProjectFinishListener(this, project, dialog, 1));
        } else {
            deleteLocally(project);
            closeDialog(dialog);
        }
    }

    /**
     * projectFilter rejects a project when either deleted flag is not 0, so after this update the
     * project disappears from the list.
     */
    private void deleteLocally(EntityProject project) {
        project.setDeleted(1);
        project.setLocalDeleted(1);
        project.setLocalUpdate(1);
        // Clearing selected means reselect no longer finds this project as the selection.
        project.setSelected(0);
        room.DaoProject().update(project);
    }

    private void closeDialog(Dialog dialog) {
        dialog.dismiss();
        // reselect runs before loadList, so the reloaded rows are compared against the repaired
        // selection.
        reselect();
        loadList();
    }

    /**
     * Keeps one live project selected when the selected one was deleted.
     */
    private void reselect() {
        EntityProject selected = room.DaoProject().getBySubscriptionSelected(utilities.getFkSubscription());
        // Example: the selected project was just deleted, so it is either no longer found as
        // selected or is flagged deleted. The first live project then becomes the selection. If
        // none remain, all projects are left deselected.
        if (selected == null || selected.getDeleted() == 1) {
            List<EntityProject> live = room.DaoProject().getAll().stream()
                    .filter((Predicate<EntityProject>) new BoundFilter(this, 1))
                    .filter((Predicate<EntityProject>) new FilterDispatcher(5))
                    .collect(Collectors.toList());
            // Clears the mark from every project before one is selected again.
            room.DaoProject().deselected();
            if (!live.isEmpty()) {
                // The choice is the first live project in the order getAll returns.
                databaseRepeatProcess.selectedProject(live.get(0).getPkProject());
            }
        }
    }

    /**
     * Result of a project insert or update on the server; a failed one is kept locally.
     */
    public void onServiceFinished(EntityProject project, View view, Dialog dialog, boolean success, boolean isError, String message) {
        // Only a failed reply touches Room here; a success just closes the dialog.
        if (!success) {
            // keep the change locally so it is sent on the next sync
            String text = getString(R.string.message_server_save_error) + " " + message;
            customDialog.createDialog(R.string.server_error, text, R.layout.dialog_attention);
            // A new project whose insert failed still has pk 0, so it is inserted. An edit keeps
            // its pk and is updated, with localUpdate already set to 1 by save.
            if (project.getPkProject() == 0) {
                room.DaoProject().insert(project);
            } else {
                room.DaoProject().update(project);
            }
        }
        closeDialog(dialog);
    }

    private void onRemoveFinished(EntityProject project, Dialog dialog, boolean success, String message) {
        // On failure the server message is shown and the project is flagged through deleteLocally,
        // just as in offline mode.
        if (!success) {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
            deleteLocally(project);
        }
        closeDialog(dialog);
    }

    private void onRefresh() {
        // Without a subscription there is nothing to sync: closeRefresh(false) stops the spinner
        // without reloading.
        if (utilities.getFkSubscription() > 0) {
            new ServerDatabase(context).sync().requestSyncChanges(new ProjectsListener(this));
        } else {
            closeRefresh(false);
        }
    }

    private void onSync(boolean success, String message) {
        if (!success) {
            customDialog.createDialog(R.string.server_error, message, R.layout.dialog_attention);
        }
        // The list is reloaded only after a successful sync.
        closeRefresh(success);
    }

    private void closeRefresh(boolean reload) {
        refreshLayout.setRefreshing(false);
        refreshLayout.cancelLongPress();
        if (reload) {
            loadList();
        }
    }

    private void showOptions(View view, int position) {
        // The clicked row position indexes list, which matches the adapter order.
        EntityProject project = list.get(position);
        Dialog dialog = customDialog.buildDialogList(R.layout.menu);
        ListView listMenu = dialog.findViewById(R.id.listMenu);
        ArrayList<ModelImageText> options = new ArrayList<>();
        options.add(new ModelImageText(getString(R.string.select), R.drawable.menu_select));
        options.add(new ModelImageText(getString(R.string.update), R.drawable.menu_edit));
        options.add(new ModelImageText(getString(R.string.delete), R.drawable.menu_delete));
        listMenu.setAdapter(new AdapterImageText(context, options));
        // The listener carries the project and this dialog, so doAction gets both back along with
        // the clicked menu position.
        listMenu.setOnItemClickListener(new ItemSelectListener(this, view, project, dialog, 1));
        dialog.show();
    }

    private void doAction(EntityProject project, Dialog dialog, int position) {
        // The menu is closed before any action; edit and delete then open their own dialogs.
        dialog.dismiss();
        switch (position) {
            case ACTION_SELECT:
                // The selection is stored before the reload, so the mark moves to this row. A
                // position other than 0, 1 or 2 does nothing.
                databaseRepeatProcess.selectedProject(project.getPkProject());
                loadList();
                break;
            case ACTION_UPDATE:
                showDialogProject(project);
                break;
            case ACTION_DELETE:
                showDialogDelete(project);
                break;
        }
    }

    private boolean isOfSubscription(EntityProject project) {
        // A project with fkSubscription 0 matches when no subscription is set, because both sides
        // are then 0.
        return project.getFkSubscription() == utilities.getFkSubscription();
    }

    //////////////////////////* LISTENER ENTRIES *//////////////////////////

    public static void onRefreshRequested(FragmentProjects fragment) {
        // The static entries take the fragment as an argument and forward to its private methods.
        fragment.onRefresh();
    }

    public static void onSyncFinished(FragmentProjects fragment, boolean success, boolean error, String message) {
        fragment.onSync(success, message);
    }

    public static void onProjectSaveFinished(FragmentProjects fragment, EntityProject project, Dialog dialog,
                                             boolean success, boolean error, String message) {
        // The view argument is passed as null.
        fragment.onServiceFinished(project, null, dialog, success, error, message);
    }

    public static void onProjectRemoveFinished(FragmentProjects fragment, EntityProject project, Dialog dialog,
                                               boolean success, boolean error, String message) {
        fragment.onRemoveFinished(project, dialog, success, message);
    }

    public static void onListItemClick(FragmentProjects fragment, AdapterView<?> parent, View view, int position, long id) {
        fragment.showOptions(view, position);
    }

    public static void onPopupItemClick(FragmentProjects fragment, View anchor, EntityProject project, Dialog dialog,
                                        AdapterView<?> parent, View view, int position, long id) {
        fragment.doAction(project, dialog, position);
    }

    /**
     * The OK button of the add/edit dialog (which has the name field) or of the delete question.
     */
    public static void onProjectDialogClick(Dialog dialog, View view, EntityProject project, FragmentProjects fragment) {
        // Only the add/edit layout has the editProject field; in the delete question findViewById
        // returns null, so the click deletes.
        if (dialog.findViewById(R.id.editProject) != null) {
            fragment.save(dialog, project);
        } else {
            fragment.delete(dialog, project);
        }
    }

    public static void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static boolean projectMatchesFragment(FragmentProjects fragment, EntityProject project) {
        return fragment.isOfSubscription(project);
    }

    public static boolean projectFilter(EntityProject project) {
        // Both flags must be 0. A project flagged by deleteLocally fails on both.
        return project.getDeleted() == 0 && project.getLocalDeleted() == 0;
    }
}

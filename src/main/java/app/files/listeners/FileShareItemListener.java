/*
 * Item-click listener for FileShare lists. It forwards each click, with the list and dialog it was
 * built with, to one of two static handlers picked by a fixed integer.
 */
package app.files.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import mic.app.gastosdecompras.files.FileShare;

public final class FileShareItemListener implements AdapterView.OnItemClickListener {
    public final int type;
    public final FileShare fileShare;
    /**
     * Passed unchanged to the handler with every click, so the handler receives the same dialog
     * each time.
     */
    public final Dialog dialog;
    /**
     * Raw, untyped list, held by reference and handed to the handler with the clicked position and
     * id. The handler therefore sees any later changes to the list.
     */
    public final ArrayList list;

    public FileShareItemListener(FileShare fileShare, ArrayList arrayList, Dialog dialog, int type) {
        this.type = type;
        this.fileShare = fileShare;
        this.list = arrayList;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Type 0 handles app items, and any other value handles folder items.
        switch (type) {
            case 0:
                FileShare.onAppItemClick(fileShare, list, dialog, adapterView, view, position, id);
                return;
            default:
                FileShare.onFolderItemClick(fileShare, list, dialog, adapterView, view, position, id);
                return;
        }
    }

}

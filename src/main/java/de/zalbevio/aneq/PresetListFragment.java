/*
 * Lists the stored equalizer presets in multiple-choice mode and drives a contextual action mode
 * from the checked rows. Each row click re-syncs the action mode, which offers rename (enabled
 * only when one row is checked) and delete. Each action opens a dialog fragment targeted back at
 * this fragment with request code 1 (rename) or 2 (delete), and onActivityResult carries out the
 * change through PresetStore. After a rename or delete the choices are cleared and the action mode
 * ends, so the next check starts a new one.
 */
package de.zalbevio.aneq;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.ebbert.audioeq.free.R;
import de.zalbevio.audiocore.AudioFormatUtils;
import de.zalbevio.ui.ConfirmDialogFragment;
import de.zalbevio.ui.DialogShower;
import de.zalbevio.ui.EnterNameDialogFragment;

import java.util.ArrayList;

/**
 * ListFragment to display the stored equalizer settings ("presets")
 */
public final class PresetListFragment extends ListFragment {

    /** the action mode */
    private ActionMode actionMode;

    /** the list adapter */
    private EqPresetListAdapter presetAdapter;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadPresets();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_list_eqpresets, container, false);

        ListView listView = (ListView) view.findViewById(android.R.id.list);

        // The empty view shows whenever the adapter holds no presets.
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setItemsCanFocus(false);
        // Multiple choice lets a row click toggle that row's checked state, which onListItemClick
        // then reads through updateActionMode.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dialog returns here without reaching the superclass.
        if (resultCode != Activity.RESULT_OK) return;

        switch(requestCode) {
            // Request code 1 comes from the rename dialog; the result carries the preset id as the
            // first itemIds entry, plus the new name.
            case 1:
                if (data != null && data.hasExtra("itemIds")) {
                    final long id = data.getLongArrayExtra("itemIds")[0];
                    final String name = data.getStringExtra("name");
                    renamePreset(id, name);
                }
                break;
            case 2:
                // Request code 2 comes from the delete confirmation dialog.
                deleteSelected();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Brings the action mode back in line with the list's checked rows whenever the fragment
        // resumes.
        updateActionMode();
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        updateActionMode();
    }

    /**
     * called when the actionmode needs to be (de-) activated
     */
    private void updateActionMode() {
        ListView l = getListView();
        long[] checked = l.getCheckItemIds();

        // invalidate() makes the mode run onPrepareActionMode again, so the rename item follows
        // the new count.
        if(checked.length >= 1) {

            if(actionMode==null) {
                actionMode = getActivity().startActionMode(new ActionCallback());
            } else {
                actionMode.invalidate();
            }
            actionMode.setTitle(AudioFormatUtils.getFormattedString(getActivity(), R.string.O_selected, Integer.toString(checked.length)));

        }  else if(checked.length==0 && actionMode != null) {

            // Finishing the mode calls onDestroyActionMode, which unchecks every row.
            actionMode.finish();
            actionMode = null;

        }
    }

    /**
     * gets the currently selected presets
     * @return the selected presets
     */
    private ArrayList<EqPresetInfo> getSelectedPresets() {
        ArrayList<EqPresetInfo> selected = new ArrayList<>();

        ListView listView = getListView();

        // getCheckItemIds reports ids only when the adapter has stable ids.
        long[] checkItemsIds = listView.getCheckItemIds();
        for (long itemId : checkItemsIds) {
            // Each checked id is used as an adapter position, so this depends on the adapter's
            // item ids matching their positions.
            selected.add(presetAdapter.getItem((int) itemId));
        }
        return selected;
    }

    /**
     * called after the user has renamed the preset
     * @param id the id of the renamed preset
     * @param name the new name
     */
    private void renamePreset(long id, String name) {
        // A missing name leaves the preset untouched, and a name that equals the current one after
        // trimming writes nothing.
        if(name==null) return;
        name = name.trim();

        PresetStore store = PresetStore.companion.getInstance(getActivity());

        // Here id is the preset id, not a list position.
        EqPresetInfo eqPreset = store.load(id);

        if(!name.equals(eqPreset.getName())) {
            eqPreset.setName(name);
            store.update(eqPreset);

            final ListView l = getListView();
            // Choices are cleared before the reload so that updateActionMode sees no checked rows
            // and ends the mode.
            l.clearChoices();
            loadPresets();
            updateActionMode();

            // Asks the window to keep the soft keyboard hidden once the name dialog is gone.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     *  loads the equalizer presets
     */
    private void loadPresets() {
        PresetStore store = PresetStore.companion.getInstance(getActivity());

        ArrayList<EqPresetInfo> presets = store.loadAll();
        // Each call replaces the previous adapter with a new one built from the store's current
        // contents.
        presetAdapter = new EqPresetListAdapter(
                getActivity(),
                R.layout.listitem_eqpreset,
                presets);
        setListAdapter(presetAdapter);
    }

    /**
     * deletes the selected equalizer presets
     */
    private void deleteSelected() {
        final ArrayList<EqPresetInfo> selected = getSelectedPresets();
        // With nothing checked there is nothing to delete, and the action mode is left as it is.
        if(selected==null || selected.size()==0) return;

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The store delete runs off the main thread; the list itself changes only in
                // onPostExecute on the main thread.
                PresetStore.companion.getInstance(getActivity()).delete(selected);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                ListView l = getListView();
                l.clearChoices();
                // Rows are removed from the current adapter rather than reloaded, using the same
                // objects collected before the delete.
                for(EqPresetInfo eqPreset : selected) {
                    presetAdapter.remove(eqPreset);
                }
                presetAdapter.notifyDataSetChanged();
                // Ending the mode lets onDestroyActionMode uncheck any rows that remain checked.
                actionMode.finish();
                super.onPostExecute(result);
            }

        }.execute((Void) null);
    }

    private final class ActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Item ids 1 and 2 match the request codes handled in onActivityResult.
            menu.add(Menu.NONE, 1, 0, R.string.edit_name);
            menu.add(Menu.NONE, 2, 0, R.string.delete);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch(item.getItemId()) {
                case 1: {
                    ArrayList<EqPresetInfo> selected = getSelectedPresets();
                    // Rename acts only when exactly one preset is checked; onPrepareActionMode
                    // also disables the item otherwise.
                    if(selected!=null && selected.size()==1) {
                        EnterNameDialogFragment dialog = new EnterNameDialogFragment();

                        Bundle args = new Bundle();
                        args.putString("name.sug", selected.get(0).getName());
                        args.putString("name.hint", getString(R.string.name));
                        // The preset id goes into the dialog arguments, and onActivityResult reads
                        // an itemIds extra from the result to know which preset to rename.
                        args.putLongArray("itemIds", new long[]{selected.get(0).getPresetId()});
                        dialog.setArguments(args);

                        dialog.setTargetFragment(PresetListFragment.this, 1);

                        DialogShower.INSTANCE.show(getFragmentManager(), dialog);
                    }
                    return true;
                }
                case 2: {
                    final ConfirmDialogFragment dlg = new ConfirmDialogFragment();
                    final Bundle args = new Bundle();

                    final int checkedCount = getCheckedCount();
                    // The checked count picks the plural form and also fills the message's
                    // placeholder.
                    args.putString("msg", getResources().getQuantityString(R.plurals.delete_presets, checkedCount, checkedCount));
                    args.putString("bt.pos.txt", getString(R.string.delete));

                    dlg.setArguments(args);
                    dlg.setTargetFragment(PresetListFragment.this, 2);
                    DialogShower.INSTANCE.show(getFragmentManager(), dlg);
                return true;
                }
                default:
                    return false;
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Rename is enabled only when exactly one row is checked.
            final int checkedCount = getCheckedCount();

            final MenuItem item1 = menu.findItem(1);
            if(item1!=null) {
                item1.setEnabled(checkedCount == 1);
            }

            return true;
        }

        /**
         * gets the amount of currently selected items
         * @return the amount of currently selected items
         */
        private int getCheckedCount() {
            ListView l = getListView();
            long[] checkedItemIds = l.getCheckItemIds();

            return checkedItemIds.length;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            ListAdapter adapter = getListAdapter();
            final int count = adapter.getCount();

            ListView l = getListView();
            // Unchecking every row here means a mode ended from outside this fragment also clears
            // the selection.
            for(int i=0; i<count; i++) {
                l.setItemChecked(i, false);
            }

            // Reset so that the next checked row starts a new action mode.
            actionMode=null;
        }
    }

    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {
            // do nothing
        }

    }
}

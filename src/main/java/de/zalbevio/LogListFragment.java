/*
 * Shows the log file's entries as a list inside a dialog-capable fragment. onCreateView inflates
 * the layout, attaches the empty view and starts a background task. That task reads the file from
 * LogFile.instance line by line and parses each tab-separated line into an entry. It then hands
 * the list back on the UI thread, where an adapter renders one row per entry. Until then the list
 * has no adapter, so the empty view stays visible while loading and also when the file yields no
 * entries.
 */
package de.zalbevio;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LogListFragment extends DialogFragment {

    /**
     * Builds each row by inflating a new log_item layout on every call and filling its date, type
     * and message text views from the entry at that position.
     */
    private static final class LogAdapter extends ArrayAdapter<LogFile.LogEntry> {

        private final LayoutInflater layoutInflater;

        LogAdapter(Context ctx, ArrayList<LogFile.LogEntry> items, LayoutInflater inflater) {
            // The resource id -1 is never used for inflation, because getView is overridden and
            // inflates its own rows.
            super(ctx, -1, items);
            Intrinsics.checkParameterIsNotNull(ctx, "ctx");
            Intrinsics.checkParameterIsNotNull(items, "items");
            Intrinsics.checkParameterIsNotNull(inflater, "inflater");
            this.layoutInflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = layoutInflater.inflate(de.zalbevio.ui.ResourceIds.LayoutIds.log_item, parent, false);
            TextView tvDate = v.findViewById(de.zalbevio.ui.ResourceIds.ViewIds.tv_date);
            TextView tvType = v.findViewById(de.zalbevio.ui.ResourceIds.ViewIds.tv_type);
            TextView tvText = v.findViewById(de.zalbevio.ui.ResourceIds.ViewIds.tv_text);
            LogFile.LogEntry item = getItem(position);

            Intrinsics.checkExpressionValueIsNotNull(tvDate, "tvDate");
            tvDate.setText(item.getDateString());
            Intrinsics.checkExpressionValueIsNotNull(tvType, "tvType");
            tvType.setText(item.getType());
            Intrinsics.checkExpressionValueIsNotNull(tvText, "tvText");
            tvText.setText(item.getMessage());
            Intrinsics.checkExpressionValueIsNotNull(v, "v");
            return v;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        final View v = inflater.inflate(de.zalbevio.ui.ResourceIds.LayoutIds.frag_logs_list, container, false);
        final ListView listView = v.findViewById(android.R.id.list);
        Intrinsics.checkExpressionValueIsNotNull(listView, "list");
        listView.setEmptyView(v.findViewById(android.R.id.empty));

        (new AsyncTask<Void, Void, ArrayList<LogFile.LogEntry>>() {
            // Called from doInBackground, so it runs off the UI thread. It returns an empty list
            // when no path is cached yet or the file does not exist.
            protected ArrayList<LogFile.LogEntry> loadEntries(Void... params) {
                Intrinsics.checkParameterIsNotNull(params, "params");
                ArrayList<LogFile.LogEntry> output = new ArrayList<>();
                File f = LogFile.instance.getFile();
                if(f != null && f.exists()) {
                    try {
                        BufferedReader reader = new BufferedReader(new FileReader(f));
                        Throwable failure = null;

                        try {
                            Iterator<String> lines = TextStreamsKt.lineSequence(reader).iterator();

                            // Each line holds date, type and message separated by tabs
                            while(lines.hasNext()) {
                                String line = lines.next();
                                // Example: "d\tINFO\tstarted" splits into three parts and becomes
                                // one entry. A line with fewer than three fields is skipped. For
                                // "a\tb\tc\td", the fourth field is dropped.
                                List<String> split = StringsKt.split(line, new char[]{'\t'}, false, 0);
                                if(split != null && split.size() > 2) {
                                    output.add(new LogFile.LogEntry(split.get(0), split.get(1), split.get(2)));
                                }
                            }
                        } catch (Throwable caught) {
                            // The failure is recorded so that closeFinally attaches any error from
                            // closing the reader as suppressed, instead of letting it replace the
                            // original exception.
                            failure = caught;
                            throw caught;
                        } finally {
                            CloseableKt.closeFinally(reader, failure);
                        }
                    } catch (Throwable thrown) {
                        // Any read or close failure escapes doInBackground unchanged, with no
                        // checked wrapper.
                        throw rethrow(thrown);
                    }

                }
                return output;
            }

            @Override
            protected ArrayList<LogFile.LogEntry> doInBackground(Void... params) {
                return loadEntries(params);
            }

            // Runs on the UI thread. If the fragment was detached while loading, getContext and
            // getActivity return null here and the entries are dropped.
            protected void showEntries(ArrayList<LogFile.LogEntry> result) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                super.onPostExecute(result);
                Intrinsics.checkExpressionValueIsNotNull(listView, "list");
                Context context = LogListFragment.this.getContext();
                if (context == null) {
                    return;
                }

                Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                FragmentActivity activity = LogListFragment.this.getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                Intrinsics.checkExpressionValueIsNotNull(layoutInflater, "activity!!.layoutInflater");
                // Setting the adapter replaces the empty view with one row per loaded entry.
                listView.setAdapter(new LogAdapter(context, result, layoutInflater));
            }

            @Override
            protected void onPostExecute(ArrayList<LogFile.LogEntry> result) {
                showEntries(result);
            }

            // Rethrows any throwable unchanged, without declaring or wrapping it
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast is unchecked and erased at runtime, so any Throwable passes through.
                // The RuntimeException return type lets callers write throw rethrow(...).
                throw (T) thrown;
            }
        }).execute(new Void[0]);
        Intrinsics.checkExpressionValueIsNotNull(v, "v");
        return v;
    }
}

/*
 * Emoji picker screen: onCreate starts one background task that builds an IconAdapter while a
 * spinner shows. Back on the main thread, the adapter goes into the grid, and taps toggle each
 * cell's check mark. After every tap, and once when loading ends, the label shows the emoji count
 * read back from IconManager. Destroying the screen dismisses the spinner and cancels a load that
 * is still running.
 */
package com.solvalin.scrollicon;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalin.scrollicon.data.IconManager;

public class ChoiceEmojiActivity extends AppCompatActivity {
    private IconAdapter adapter = null;
    private TextView countText = null;
    private LoadEmojiTask loadTask = null;
    ProgressDialog progressDialog = null;

    private void startLoad() {
        // A non-null task means a load is in flight; onLoaded clears it, so this starts at most
        // one load at a time.
        if (loadTask == null) {
            loadTask = new LoadEmojiTask();
            loadTask.execute();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("载入中...");
        progressDialog.setIndeterminate(false);
        // Cannot be cancelled, so the spinner stays until dismissProgress runs at the end of
        // onLoaded or in onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choiceemoji);
        countText = (TextView) findViewById(R.id.appnums);
        startLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        if (loadTask != null) {
            // With cancel(true), AsyncTask skips onPostExecute, so onLoaded never touches views of
            // a destroyed screen.
            loadTask.cancel(true);
        }
    }

    class LoadEmojiTask extends AsyncTask<Void, Void, Boolean> {
        protected Boolean doInBackground(Void... params) {
            // Stays false if the adapter constructor throws; the Throwable is printed rather than
            // rethrown.
            Boolean flag = false;
            try {
                // Written from the worker thread; the main thread reads it in onLoaded after
                // AsyncTask delivers the result.
                adapter = new IconAdapter(ChoiceEmojiActivity.this);
                flag = true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return flag;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected void onPostExecute(Boolean result) {
            // Passes the flag on, but onLoaded wires the grid the same way whether it is true or
            // false.
            onLoaded(result);
        }

        protected void onLoaded(boolean loaded) {
            super.onPostExecute(loaded);
            GridView gridView = (GridView) findViewById(R.id.gridview);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageView ivCheck = (ImageView) view.findViewById(R.id.check);
                    // Toggles only between INVISIBLE and VISIBLE, keeping the adapter's checked
                    // state in step; a GONE mark is left as is.
                    if (ivCheck.getVisibility() == View.INVISIBLE) {
                        ivCheck.setVisibility(View.VISIBLE);
                        adapter.setChecked(position, true);
                    } else if (ivCheck.getVisibility() == View.VISIBLE) {
                        ivCheck.setVisibility(View.INVISIBLE);
                        adapter.setChecked(position, false);
                    }

                    countText.setText("" + IconManager.getInstance().getEmojiCount());
                }
            });
            countText.setText("" + IconManager.getInstance().getEmojiCount());
            // Cleared before the spinner is dismissed, so a later startLoad call can begin a new
            // load.
            loadTask = null;
            dismissProgress();
        }
    }
}

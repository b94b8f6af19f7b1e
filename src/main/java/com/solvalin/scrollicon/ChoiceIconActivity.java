/*
 * App-icon picker screen built the same way as the emoji one: an AsyncTask constructs an
 * AppListAdapter off the main thread behind a spinner. onLoaded then attaches it to the grid and
 * installs a tap handler that flips each cell's check mark. The label shows IconManager's icon
 * count, refreshed once on load and after each tap. onDestroy dismisses the spinner and cancels an
 * unfinished load.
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

public class ChoiceIconActivity extends AppCompatActivity {
    private AppListAdapter adapter = null;
    private TextView countText = null;
    private LoadIconTask loadTask = null;
    ProgressDialog progressDialog = null;

    private void startLoad() {
        // Guards against a second concurrent load; the field is reset to null only in onLoaded.
        if (loadTask == null) {
            loadTask = new LoadIconTask();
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
        // Not cancellable; the spinner stays up until loading ends or the screen is destroyed.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choiceicon);
        countText = (TextView) findViewById(R.id.appnums);
        startLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        if (loadTask != null) {
            // cancel(true) interrupts doInBackground and makes AsyncTask skip onPostExecute, so
            // onLoaded does not run against a destroyed activity.
            loadTask.cancel(true);
        }
    }

    class LoadIconTask extends AsyncTask<Void, Void, Boolean> {
        protected Boolean doInBackground(Void... params) {
            // The result is true only when the AppListAdapter constructor returns normally; any
            // Throwable is printed and yields false.
            Boolean flag = false;
            try {
                adapter = new AppListAdapter(ChoiceIconActivity.this);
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
            // onLoaded receives the flag but wires the grid and label identically for either
            // value.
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
                    // Visibility drives the toggle: INVISIBLE becomes checked, VISIBLE becomes
                    // unchecked, and any other state leaves both the view and the adapter alone.
                    if (ivCheck.getVisibility() == View.INVISIBLE) {
                        ivCheck.setVisibility(View.VISIBLE);
                        adapter.setChecked(position, true);
                    } else if (ivCheck.getVisibility() == View.VISIBLE) {
                        ivCheck.setVisibility(View.INVISIBLE);
                        adapter.setChecked(position, false);
                    }

                    // Read from IconManager on every tap, even one that changed nothing.
                    countText.setText("" + IconManager.getInstance().getIconCount());
                }
            });
            countText.setText("" + IconManager.getInstance().getIconCount());
            loadTask = null;
            dismissProgress();
        }
    }
}

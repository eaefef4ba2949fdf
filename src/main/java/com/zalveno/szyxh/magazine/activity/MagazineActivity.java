/*
 * Lists magazine issues fetched from the news service, keeps only entries that carry attachments,
 * and downloads or opens the first attachment of a tapped cell. initViews creates the list that
 * loadMagazines refills and the adapter wraps. A tap records selectedIndex, which the
 * storage-permission callback and the PDF branch of openFile read back later. downloadOrOpen maps
 * an item to a local file path and either opens the existing file or asks to download it. A
 * confirmed download must build the progress dialog before the request starts, because the
 * download callbacks show that dialog and feed its progress bar. Opening picks an Intent by
 * matching the file name against suffix lists in resources, and PDFs go to MagazineDetailActivity.
 */
package com.zalveno.szyxh.magazine.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.http.GoFastHttp;
import com.zalveno.fast.gofast.http.error.HttpCallback;
import com.zalveno.fast.gofast.http.core.JsonResponse;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.szyxh.R;
import com.zalveno.szyxh.common.token.TokenRefresher;
import com.zalveno.szyxh.magazine.adapter.MagazineAdapter;
import com.zalveno.szyxh.magazine.download.DownloadCallback;
import com.zalveno.szyxh.magazine.download.DownloadHelper;
import com.zalveno.szyxh.magazine.download.FileOpener;
import com.zalveno.szyxh.magazine.model.Attachs;
import com.zalveno.szyxh.magazine.model.Magazine;
import com.google.gson.reflect.TypeToken;

import org.xutils.common.Callback.Cancelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MagazineActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;

    private MagazineAdapter adapter;

    /**
     * Items shown in the grid, in server order and filtered to those with attachments; positions
     * from grid clicks index straight into this list.
     */
    private List<Magazine> magazines;


    private AlertDialog.Builder dialogBuilder;
    private AlertDialog progressDialog;
    /**
     * Handle of the running download, used by the progress dialog's cancel button.
     */
    private Cancelable downloadTask;
    /**
     * Bar inside the progress dialog; set by showProgressDialog and updated from onLoading.
     */
    private NumberProgressBar progressBar;

    /**
     * Subfolder of external storage where downloads are kept; it begins with a slash so it can be
     * appended directly to the storage root.
     */
    private final String folderName = "/szyxh";

    private String extension;

    /**
     * Grid position of the last tapped item, kept so the permission result and the PDF title
     * lookup find the same magazine.
     */
    private int selectedIndex = 0;


    @Override
    protected void bindTitleView(TextView title) {
        title.setText(R.string.magazine_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_magazine;
    }

    @Override
    public void initViews() {
        gridView = (GridView) findViewById(R.id.gv_magazine);
        gridView.setOnItemClickListener(this);
        magazines = new ArrayList<>();
    }

    @Override
    public void initData() {
        loadMagazines();
    }

    /**
     * Requests the news list for one category through TokenRefresher and replaces the grid
     * contents with the result.
     */
    private void loadMagazines() {
        TokenRefresher tokenRefresher = new TokenRefresher("http://api.news.example:18088/v2/news/list");
        tokenRefresher.putParam("category", "7");

        GoFastHttp.send(this, tokenRefresher, new HttpCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse) {
                List<Magazine> temp = jsonResponse.getList("news", new TypeToken<List<Magazine>>() {
                });
                // Cleared before refilling so a repeated load does not duplicate entries.
                magazines.clear();
                // 只保留带有附件的条目
                for (int i = 0; i < temp.size(); i++) {
                    // Entries with a null or empty attachment list are dropped, so every kept item
                    // has at least one attachment.
                    if (temp.get(i).getJson().getAttachs() != null && temp.get(i).getJson().getAttachs().size() > 0) {
                        magazines.add(temp.get(i));
                    }
                }

                adapter = new MagazineAdapter(MagazineActivity.this, magazines);
                gridView.setAdapter(adapter);
                // The empty view is attached only when the filtered list ends up empty, or when
                // the request fails.
                if (magazines.size() == 0) {
                    gridView.setEmptyView(findViewById(R.id.empty));
                }
            }

            @Override
            public void onFailure(JsonResponse jsonResponse) {
                gridView.setEmptyView(findViewById(R.id.empty));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the permission check because a permission request returns through
        // onRequestPermissionsResult, which reads this index instead of the clicked item.
        selectedIndex = position;
        if (magazines.get(position).getJson() != null && magazines.get(position).getJson().getAttachs().size() > 0) {
            openAttachment(magazines.get(position).getJson().getAttachs().get(0), magazines.get(position).getNews_id());
        }
    }

    /**
     * With storage write permission granted it goes straight to downloadOrOpen; otherwise it asks
     * for the permission with request code 12 and stops, leaving the rest to the permission
     * result.
     */
    public void openAttachment(Attachs attachs, String newsid) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            return;
        } else {
            downloadOrOpen(attachs, newsid);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 12 matches the request made in openAttachment; other codes are ignored here.
        if (requestCode == 12) {
            // An empty grantResults array, which can occur when the request is interrupted, is
            // treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (magazines.get(selectedIndex).getJson() != null && magazines.get(selectedIndex).getJson().getAttachs().size() > 0) {
                    downloadOrOpen(magazines.get(selectedIndex).getJson().getAttachs().get(0), magazines.get(selectedIndex).getNews_id());
                }
            } else {
                ToastUtil.showToast(this, R.string.magazine_nopermision);
            }
        }
    }

    /**
     * An existing file at the computed path is opened without asking; a missing one leads to the
     * download confirmation dialog.
     */
    public void downloadOrOpen(final Attachs attachs, String news_id) {
        final String localPath = buildLocalPath(this, attachs, news_id);
        File file = new File(localPath);
        if (!file.exists()) {
            confirmDownload(attachs, localPath);
        } else {
            openFile(file);
        }
    }

    /**
     * Builds the file name from the news id and the extension of the attachment URL. The file goes
     * in the external folder when storage is mounted and in the app's internal files directory
     * otherwise. Example: id 123 and an href ending in issue.v2.pdf give 123.pdf under the
     * external root plus /szyxh.
     */
    public String buildLocalPath(Context context, Attachs attachs, String news_id) {

        String path;

        extension = getFileExtension(attachs.getHref());

        // Slashes, backslashes and NUL characters become underscores so the id cannot add path
        // segments; a null value becomes the text null through String.valueOf.
        String fileName = toFileNamePart(news_id) + "." + toFileNamePart(extension);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + folderName + "/" + fileName;
            // Creates the folder here so the downloaded file has an existing parent directory.
            ensureDownloadDir();
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
        }

        return path;
    }

    private String toFileNamePart(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Takes the text after the last slash, or the whole string if there is none, and returns the
     * part after its last dot. "a/b.tar.gz" gives "gz". "a/readme" gives an empty string because
     * split returns one element, and so does a name ending in a dot, since split drops trailing
     * empty parts.
     */
    public String getFileExtension(String file) {
        String result = "";
        if (file != null) {
            String array[] = file.substring(file.lastIndexOf('/') + 1).split("\\.");
            if (array.length > 1) {
                result = array[array.length - 1];
            }
        }
        return result;
    }

    private void ensureDownloadDir() {
        String s = Environment.getExternalStorageDirectory().getAbsolutePath() + folderName;
        File file = new File(s);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Asks the user before downloading; confirm creates the progress dialog first and then starts
     * the request, so the dialog exists by the time onStarted shows it.
     */
    private void confirmDownload(final Attachs attachs, final String localPath) {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.note).setMessage(R.string.magazine_dialog_message);

        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                startDownload(attachs, localPath);
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Creates but does not show the dialog; it stays hidden until the download reports that it
     * started. Back and outside taps cannot dismiss it, so its cancel button is the way out, and
     * that button also cancels downloadTask when one exists.
     */
    public void showProgressDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.magazine_process_dialog, null);
        progressBar = (NumberProgressBar) view.findViewById(R.id.update_process);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // A maximum of 100 matches the percentage computed in onLoading.
        progressBar.setMax(100);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            }
        });
        progressDialog = builder.create();
    }

    /**
     * Hands the URL and target path to DownloadHelper and keeps the returned handle so the dialog
     * can cancel it. Success closes the dialog and opens the saved file; an error closes it and
     * shows a toast.
     */
    public void startDownload(Attachs attachs, String localPath) {
        downloadTask = DownloadHelper.download(attachs.getHref(), localPath, new DownloadCallback<File>() {

            @Override
            public void onSuccess(File result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                openFile(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                ToastUtil.showToast(MagazineActivity.this, "未知原因,下载失败", Toast.LENGTH_LONG);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onWaiting() {
                super.onWaiting();
            }

            @Override
            public void onStarted() {
                progressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (isDownloading) {
                    // The percentage is computed in long arithmetic before the cast; for example,
                    // 512 of 2048 bytes gives 100*512/2048 = 25.
                    progressBar.setProgress((int) (100 * current / total));
                }
            }

            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * 判断文件名是否以数组中的任一后缀结尾
     */
    private boolean endsWithAny(String file, String str[]) {
        // Returns true on the first suffix that matches; the check is case-sensitive, and an empty
        // array gives false.
        boolean result = false;
        for (String s : str) {
            if (file.endsWith(s)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Checks the suffix groups in a fixed order and uses the first match, so a suffix listed in
     * two groups goes to the earlier one. Anything that is not a file, and any unmatched name,
     * gets a toast instead of an Intent.
     */
    public void openFile(File file) {
        if (file != null && file.isFile()) {
            Intent intent;
            String end = file.toString();
            if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingImage))) {
                intent = FileOpener.openImage(file);
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingWebText))) {
                intent = FileOpener.openWebText(file);
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingPackage))) {
                intent = FileOpener.openPackage(file);
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingAudio))) {
                intent = FileOpener.openAudio(file);
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingVideo))) {
                intent = FileOpener.openVideo(file);
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingText))) {
                intent = FileOpener.openText(file);
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingPdf))) {
                // PDFs open in the in-app viewer, which reads the path from key_1 and the title
                // from key_2.
                intent = new Intent(this, MagazineDetailActivity.class);
                intent.putExtra("key_1", file.getAbsolutePath());
                // The title comes from selectedIndex, the last tapped item, not from the file
                // itself.
                intent.putExtra("key_2", magazines.get(selectedIndex).getTitle());
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingWord))) {
                intent = FileOpener.openWord(file);
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingExcel))) {
                intent = FileOpener.openExcel(file);
                startActivitySafely(intent);
            } else if (endsWithAny(end, getResources().getStringArray(R.array.fileEndingPPT))) {
                intent = FileOpener.openPpt(file);
                startActivitySafely(intent);
            } else {
                ToastUtil.showToast(this, "无法打开，请安装相应的软件!");
            }
        } else {
            ToastUtil.showToast(this, "对不起，这不是文件！");
        }
    }

    /**
     * 打开新的页面捕获失败。防止因为没有安装相应的应用意外闪退。
     *
     * @param intent Intent
     */
    public void startActivitySafely(Intent intent) {
        // Only ActivityNotFoundException is caught; other exceptions from startActivity still
        // propagate.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, "无法打开，请安装相应的软件!");
            e.printStackTrace();
        }
    }
}

/*
 * Lets the user write a post for one circle and send it to the server, with a title, body text and
 * up to nine pictures. The circle comes from the launching intent. Picked or photographed pictures
 * are shrunk, saved as new files and kept as paths in picturePaths, which PictureAdapter shows in
 * a three-column grid. The send button runs submitCard, which checks the input and passes only the
 * real picture paths to publishCard for a multipart POST. On a 200 status the activity posts a
 * refresh event on EventBus and closes itself.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalteren.aole.Module.common.Activity.ImagePagerActivity;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.R;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.CachePaths;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.BitmapUtils;
import com.dalteren.aole.util.FileUtil;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.pojo.CircleInfo;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.SuccessInfo;
import com.dalteren.aole.pojo.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommunityAddCardActivity extends FragmentActivity implements OnClickListener{
    private TextView titleView;
    private TextView sendButton, cancelButton;
    private EditText titleEdit, contentEdit;
    private GridView pictureGrid;
    /**
     * Target file for the camera app's output. It is set just before the capture intent starts and
     * read back in onActivityResult, so it is carried through onSaveInstanceState in case the
     * activity is recreated while the camera is open.
     */
    private Uri cameraUri;

    private PictureAdapter adapter;
    private CircleInfo circleInfo = null;
    private Bundle extras = null;

    /**
     * Sent as the message of the refresh event after a successful post; nothing in this class
     * changes it from the empty string.
     */
    private String eventMsg = "";

    // picked picture paths; an empty entry is the "add picture" cell
    private List<String> picturePaths = new ArrayList<String>();
    // picture source options, also used as request codes
    private final int pickOption = 0;
    /**
     * Each value is also the position of its entry in the items array of showPicSourceDialog, so
     * reordering those entries means changing these values too.
     */
    private final int cameraOption = 1;
    private final int thirdOption = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_addcard);
        // A non-null bundle means the activity is being recreated, possibly while the camera was
        // open; restoring cameraUri lets the camera result still find its file.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        readIntentData();
        initViews();
        requestCameraPermission();
    }

    /**
     * Turns a gallery content URI into a file path by querying its DATA column and reading the
     * first row. The result goes to compressAndAddPicture, which decodes from a path rather than a
     * URI.
     */
    private String getPathFromUri(Uri contentUri) {
        Cursor cursor = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    /**
     * Posts the card while a progress dialog is shown; the dialog is dismissed on failure, on any
     * success response, and when building the request throws. Pictures go in under numbered keys,
     * so two pictures give pictures0 and pictures1.
     */
    private void publishCard(String strtitle, String content, List<String> pictures) {
        DialogUtil.show(CommunityAddCardActivity.this, "");
        UserInfo userInfo = null;
        String uid = "";
        try {
            userInfo = UserCache.getUserInfo(CommunityAddCardActivity.this);
            // uid stays empty when no user is cached, though submitCard does not call here in that
            // case.
            if (userInfo != null) {
                try {
                    uid = userInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("cid", circleInfo.getId());
            params.put("title", strtitle);
            params.put("content", content);
            // The try surrounds the whole loop, so an exception at one picture ends the loop, and
            // the request still goes out with the pictures added before it.
            try {
                for (int i = 0; i < pictures.size(); i++) {
                    params.put("pictures" + i, new File(pictures.get(i)));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            HttpRequest.post("/interfaces/Operate/publishArticle", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {
                            DialogUtil.dismiss();
                            Log.d("statusCode", statusCode + "");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] responseBody) {
                            DialogUtil.dismiss();
                            try {
                                String response = new String(responseBody);
                                Log.e("comments_add", response);

                                SuccessInfo successInfo = JSON.parseObject(
                                        response, SuccessInfo.class);

                                // Any status other than 200 only shows the server message and
                                // leaves the form open so the user can send again.
                                if (successInfo.getStatus() != 200) {
                                    ToastUtil.show(
                                            CommunityAddCardActivity.this,
                                            successInfo.getMsg());
                                } else {

                                    ToastUtil.show(
                                            CommunityAddCardActivity.this,
                                            successInfo.getMsg());
                                    // On success the event tells listeners of this action to
                                    // refresh, and only then does the activity close.
                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent.setAction(EventActions.commentlistRefreshCirclelist);
                                    messageEvent.setMsg(eventMsg);
                                    EventBus.getDefault().post(messageEvent);
                                    CommunityAddCardActivity.this.finish();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            DialogUtil.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * Keeps the rule that picturePaths ends with the empty add cell while fewer than nine pictures
     * are held, and never holds more than nine entries. With eight pictures plus the add cell
     * (size 9), the add cell is replaced, leaving nine pictures and no add cell; with nine
     * pictures the new path is dropped. Size 1 means only the add cell. Otherwise the add cell is
     * removed, the path appended and the add cell put back, so [a, ""] becomes [a, b, ""].
     */
    private void addPicture(String path) {
        if(picturePaths.size() == 9) {
            if("".equals(picturePaths.get(8))) {
                picturePaths.remove(8);
                picturePaths.add(path);
            }
        } else if(picturePaths.size() == 1) {
            picturePaths.clear();
            picturePaths.add(path);
            picturePaths.add("");
        } else {
            picturePaths.remove(picturePaths.size() - 1);
            picturePaths.add(path);
            picturePaths.add("");
        }
        // The grid redraws only after this notification.
        adapter.notifyDataSetChanged();
    }

    /**
     * circleInfo stays null when the intent has no extras or no data entry, and submitCard then
     * refuses to send.
     */
    private void readIntentData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            circleInfo = (CircleInfo) extras.getSerializable("data");
        }
    }

    /**
     * Checks title, then content, then cached user and circle, showing a toast for the first
     * failure only. Whitespace-only title or content counts as empty, and the trimmed text is what
     * gets sent.
     */
    private void submitCard() {
        if("".equals(titleEdit.getText().toString().trim())) {
            ToastUtil.show(this, "请输入标题");
        } else if("".equals(contentEdit.getText().toString().trim())) {
            ToastUtil.show(this, "请输入内容");
        } else if(UserCache.getUserInfo(this) == null || circleInfo == null){
            ToastUtil.show(this, "数据异常");
        } else {
            // Drops the empty add cell so only real picture files are uploaded.
            List<String> pictures = new ArrayList<String>();
            for (int i = 0; i < picturePaths.size(); i++) {
                if(!"".equals(picturePaths.get(i))) {
                    pictures.add(picturePaths.get(i));
                }
            }
            publishCard(titleEdit.getText().toString().trim(), contentEdit.getText().toString().trim(), pictures);
        }
    }

    /**
     * Must run once, after setContentView, since it looks up views and seeds picturePaths with the
     * add cell.
     */
    public void initViews() {
        // status bar color
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        titleView = (TextView) findViewById(R.id.txt_head_title);
        titleView.setText("");

        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton = (TextView) findViewById(R.id.send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCard();
            }
        });

        titleEdit = (EditText) findViewById(R.id.card_title_et);
        contentEdit = (EditText) findViewById(R.id.card_context_ed);
        pictureGrid = (GridView) findViewById(R.id.gridView);
        pictureGrid.setNumColumns(3);
        pictureGrid.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if("".equals(picturePaths.get(position))) { // add button
                    showPicSourceDialog();
                } else {
                    // Because the add cell is always last, a grid position equals the index in
                    // this filtered list, so the pager opens on the tapped picture.
                    List<String> pictures = new ArrayList<String>();
                    for (int i = 0; i < picturePaths.size(); i++) {
                        if(!"".equals(picturePaths.get(i))) {
                            pictures.add(picturePaths.get(i));
                        }
                    }
                    Intent intent = new Intent(CommunityAddCardActivity.this,ImagePagerActivity.class);
                    intent.putExtra("image_urls", (ArrayList<String>)pictures);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        // The list starts with only the add cell; addPicture relies on it never being empty.
        picturePaths.add("");
        adapter = new PictureAdapter();
        pictureGrid.setAdapter(adapter);
    }

    /**
     * Decodes the picture with 300 by 300 passed to decodeSampledBitmap and saves it under a new
     * timestamped name in the image cache, so each pick gets its own file even though the camera
     * reuses one output file. imagePath is built here from the same directory and name given to
     * saveBitmap plus .png, so the two must change together.
     */
    protected void compressAndAddPicture(String path) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 300, 300);
        String filename = "comsl" + System.currentTimeMillis();
        String imagePath = CachePaths.imageDir + filename + ".png";
        FileUtil.saveBitmap(bitmap, CachePaths.imageDir, filename);
        addPicture(imagePath);
    }

    /**
     * show pic source select dialog
     */
    protected void showPicSourceDialog() {
        Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");

        String[] items = new String[] { "选择本地照片","拍照"};
        builder.setNegativeButton("", null);
        // which is the index of the tapped entry, matched against pickOption and cameraOption.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                switch (which) {
                    case pickOption:
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, pickOption);
                        break;
                    case cameraOption:
                        Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The camera writes every photo to this one fixed file, and
                        // compressAndAddPicture copies it into a new file before the next capture
                        // overwrites it.
                        cameraUri = Uri.fromFile(new File(CachePaths.imageDir + "communitycamerpic.jpg"));
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        startActivityForResult(intent1, cameraOption);
                        break;
                    default:break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * On Android 6.0 and above, asks for the camera permission when it is not yet granted, using
     * request code 1, which onRequestPermissionsResult checks. On older versions the install-time
     * grant applies and nothing is asked.
     */
    public void requestCameraPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "Please grant the permission this time", Toast.LENGTH_LONG).show();
                }
                this.requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                Log.i("", "onClick granted");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Shows the toast when request 1 returns a first entry that is not the camera or is not
        // granted; an empty result, as when the request is interrupted, shows nothing.
        if(requestCode == 1 && grantResults.length > 0 && (!permissions[0].equals(Manifest.permission.CAMERA) || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "你不给权限我就不好干事了啦", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures leave the list unchanged.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case pickOption:
                    String path = getPathFromUri(data.getData());
                    compressAndAddPicture(path);
                    break;
                case cameraOption:
                    // The file comes from cameraUri, which was set when the capture started, not
                    // from the returned intent.
                    compressAndAddPicture(cameraUri.getPath());
                    break;
            }
        }
    }

    /**
     * Reads picturePaths directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class PictureAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PictureAdapter() {
            inflater = LayoutInflater.from(CommunityAddCardActivity.this);
        }

        public String getPictureAt(int index) {
            return picturePaths.get(index);
        }

        @Override
        public int getCount() {
            return picturePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return getPictureAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells keep their ImageView in a ViewHolder tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_community_selectpic_gridview, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = picturePaths.get(position);
            // The empty entry is the add cell and shows the add icon; any other path is loaded
            // from its file.
            if(path.equals("")) {
                holder.imageView.setImageResource(R.drawable.community_addcard_addpic_icon);
            } else {
                holder.imageView.setImageURI(Uri.fromFile(new File(path)));
            }
            return convertView;
        }
        class ViewHolder {
            ImageView imageView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Session start here and session end in onPause pair up with the time the screen is in the
        // foreground.
        Analytics.onSessionStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onSessionEnd(this);
    }
    @Override
    public void onClick(View v) {

    }

}

package com.meldanor.elephant.photos;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.elephant.Base;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.commonClasses.APIClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Takes a photo with the camera or picks one from the gallery, fetches the photo tags of the
 * selected business's industry and opens ImageEditor. The photo, where it came from, the tags and
 * the age and gender options are kept in static fields for ImageEditor and SentimentsActivity.
 */
public class CameraActivity extends Base {
    static final int CAMERA_REQUEST = 1, GALLERY_REQUEST = 2;

    public static Bitmap thumbnail;
    /**
     * "Camera" or "Gallery"; ImageEditor picks the photo's scale type from it.
     */
    public static String status;
    public static String[] tags;
    public static int age, gender;
    public static String ageArray, genderArray;

    private AlertDialog myDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        initMenu("Camera");
        showBottomBar("camera");
    }

    public void camera(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    public void gallery(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST);
    }

    /**
     * The camera hands back a small bitmap under the "data" extra; the gallery hands back the
     * picture's URI. A cancelled pick leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;

        if (requestCode == CAMERA_REQUEST) {
            thumbnail = (Bitmap) data.getExtras().get("data");
            status = "Camera";
        } else if (requestCode == GALLERY_REQUEST) {
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            status = "Gallery";
        } else
            return;

        getTags();
    }

    /**
     * Fetches the tags for the selected business's industry in the current language, takes the age
     * and gender options as Homepage holds them, then opens the editor.
     */
    void getTags() {
        business_position = getBusiness(String.valueOf(User.me.id));
        String ind = User.me.business.get(business_position).ind;

        APIClient.sharedInstance.tags(this, getAccessToken(), ind, getLanguage(), new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject json, Exception e) throws JSONException {
                if (e != null || json == null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CameraActivity.this);
                    View customView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                    dialogBuilder.setView(customView);

                    TextView yes = (TextView) customView.findViewById(R.id.yesText);
                    TextView title = (TextView) customView.findViewById(R.id.title);
                    TextView subtitle = (TextView) customView.findViewById(R.id.message);

                    yes.setText(R.string.retry);
                    title.setText(R.string.notice);
                    subtitle.setText(getString(R.string.internet));

                    myDialog = dialogBuilder.create();

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.dismiss();
                            getTags();
                        }
                    });
                    myDialog.show();
                } else {
                    JSONArray list = json.getJSONArray("tags");
                    tags = new String[list.length()];
                    for (int i = 0; i < list.length(); i++)
                        tags[i] = list.getString(i);

                    age = Homepage.age;
                    gender = Homepage.gender;
                    ageArray = Homepage.ageArray;
                    genderArray = Homepage.genderArray;

                    startActivity(new Intent(CameraActivity.this, ImageEditor.class));
                }
            }
        });
    }
}

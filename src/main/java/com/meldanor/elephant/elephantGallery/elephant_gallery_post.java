/*
 * Lets the user review three text messages and an image for a gallery entry, pick when to post,
 * and send everything as a multipart upload. onCreate fills the fields from the entry chosen by
 * the "position" extra and fetches the current user to find the business index used later. check
 * confirms all three fields are filled and opens choosePostTime. Picking "Now", or finishing the
 * date and time pickers, shows uploadDialog and calls postOnInstagram. That method saves the
 * displayed image to the media store through getImageUri and hands the returned path to
 * uploadMultipart, which sends whatever text postDate holds at that moment as the post date.
 */
package com.meldanor.elephant.elephantGallery;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.meldanor.elephant.Base;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.commonClasses.APIClient;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONObject;

public class elephant_gallery_post extends Base {
    Context context;
    EditText etFacebook, etInstagram, etTwitter;
    TextView postDate;
    View view = null;
    ImageView postImage;
    ProgressDialog uploadDialog;
    /**
     * Toast texts from check, one per field; only the first empty field's message is shown.
     */
    String f_msg, t_msg, i_msg;
    String ind, tune;

    int year;
    int month;
    int day;
    private AlertDialog myDialog;
    /**
     * Index into User.me.business, set only when the user fetch in onCreate succeeds;
     * onCreateDialog and uploadMultipart read it, so both depend on that fetch having finished.
     */
    int business_position;
    int hour, min;

    /**
     * DatePicker months are zero-based, so one is added before formatting; picking March arrives
     * as 2 and is passed on as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            showPostDate(year, month + 1, day);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elephant_gallery_post);

        // The extra must hold a decimal integer, since Integer.parseInt below throws
        // NumberFormatException otherwise.
        String position = getIntent().getStringExtra("position");
        ind = getIntent().getStringExtra("ind");
        tune = getIntent().getStringExtra("tune");

        int pos = Integer.parseInt(position);

        etFacebook = (EditText) findViewById(R.id.etFacebook);
        etTwitter = (EditText) findViewById(R.id.etTwitter);
        etInstagram = (EditText) findViewById(R.id.etInstagram);
        postImage = (ImageView) findViewById(R.id.ivLogo);
        postDate = (TextView) findViewById(R.id.date);

        // Picasso loads asynchronously, so the ImageView may have no drawable yet when posting
        // starts; postOnInstagram checks for that and stops.
        Picasso.with(this).load(Search.me.con.get(pos).image).into(postImage);

        etFacebook.setText(Search.me.con.get(pos).facebook);
        etTwitter.setText(Search.me.con.get(pos).twitter);
        etInstagram.setText(Search.me.con.get(pos).instagram);

        final Date date = new Date();
        // Display-only text in 12-hour form with the device locale's month name; both posting
        // paths overwrite it before the upload reads postDate.
        SimpleDateFormat dFormat = new SimpleDateFormat("dd MMMM yy, hh:mm a");
        String finalDate = dFormat.format(date);
        postDate.setText(finalDate);


        f_msg = getString(R.string.facebook);
        t_msg = getString(R.string.twitter);
        i_msg = getString(R.string.insta);

        // Runs asynchronously; on success it replaces the shared User.me and sets
        // business_position, and on failure it shows a dialog whose button offers a retry.
        APIClient.sharedInstance.meWithAccessToken(this,getAccessToken(), new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject json, Exception e) {
                if (e == null && json != null) {
                    User.me = new User(json);
                    business_position = getBusiness(String.valueOf(User.me.id));
                }
                else {
                    String err = (e != null) ? e.getLocalizedMessage() : "Unknown server error";
                    if (err == null) {
                        err = e.toString();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(elephant_gallery_post.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                    builder.setView(dialogView);
                    TextView yesButton = (TextView)dialogView.findViewById(R.id.yesText);
                    TextView tv = (TextView) dialogView.findViewById(R.id.title);
                    TextView tv_msg = (TextView) dialogView.findViewById(R.id.message);
                    yesButton.setText(R.string.retry);
                    tv.setText(R.string.notice);
                    tv_msg.setText(getString(R.string.internet));
                    myDialog = builder.create();
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry starts a new instance of this activity with the same
                            // extras, so the user fetch runs again there.
                            Intent i= new Intent(elephant_gallery_post.this,elephant_gallery_post.class);
                            i.putExtras(getIntent());
                            startActivity(i);
                        }
                    });
                    myDialog.show();
                }
            }
        });

    }

    /**
     * Checks the fields in the order etFacebook, etTwitter, etInstagram and stops at the first
     * empty one; text of only spaces counts as filled because the test is equality with "".
     */
    public void check(View view) {

        if(!etFacebook.getText().toString().equals("")) {
            if(!etTwitter.getText().toString().equals("")){
                if(!etInstagram.getText().toString().equals("")){
                        choosePostTime();
                }
                else{
                    Toast.makeText(this, i_msg, Toast.LENGTH_LONG).show();
                }
            }
            else{
                Toast.makeText(this, t_msg, Toast.LENGTH_LONG).show();
            }
        }
        else{
            Toast.makeText(this, f_msg, Toast.LENGTH_LONG).show();
        }
    }

    private void choosePostTime() {

        // The choices are matched by their text below, so renaming an option also needs the
        // matching equals check changed.
        final CharSequence[] options = {"Schedule", "Now"};
        AlertDialog.Builder builder = new AlertDialog.Builder(elephant_gallery_post.this);
        builder.setTitle("Post Timing !");
        builder.setIcon(R.drawable.logo_top);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Schedule")) {
                    // Dialogs opened with showDialog are created once by onCreateDialog and then
                    // reused by the Activity, so its date limits are computed on the first open
                    // only.
                    showDialog(1);
                } else if (options[item].equals("Now")) {

                    Date date = new Date();
                    // The server format uses 24-hour HH with zero padding, unlike the display
                    // format set in onCreate.
                    SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String finalDate = dFormat.format(date);
                    // This progress dialog is dismissed in uploadMultipart once the upload is
                    // queued, or as soon as posting stops without an upload.
                    uploadDialog = ProgressDialog.show(elephant_gallery_post.this, "", "Uploading", true);
                    postDate.setText(finalDate);
                    postOnInstagram();

                }

            }
        });
        builder.show();

    }


    /**
     * Needs User.me and business_position from the user fetch. The earliest pickable day is one
     * day from now, so today cannot be chosen. The latest day comes from the business's expire
     * value, read as seconds and multiplied by 1000 into milliseconds; an expire of "1000" becomes
     * 1,000,000 ms after the epoch.
     */
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            DatePickerDialog dialog = new DatePickerDialog(this, myDateListener, year, month, day);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            Date newDate = c.getTime();
            long time = newDate.getTime();
            dialog.getDatePicker().setMinDate(time);
            long expire = Long.parseLong(User.me.business.get(business_position).expire);
            long milis = expire*1000L;
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(milis);
            Date endDate = calendar.getTime();
            long endtime = endDate.getTime();
            dialog.getDatePicker().setMaxDate(endtime);

            return dialog;
        }
        return null;
    }

    /**
     * The joined string is not zero-padded, so a month of 3 and a day of 5 give "-3-5"; the
     * yyyy-MM-dd parser still accepts single digits.
     */
    private void showPostDate(int year, int month, int day) {

        String date = new StringBuilder().append(year)
                .append("-").append(month).append("-").append(day).toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate = new Date();

        try {
            convertedDate = sdf.parse(date);
            Date currentTime = Calendar.getInstance().getTime();
            // The parsed date is midnight of the chosen day, so a chosen day that has already
            // begun counts as past and the choice is ignored with no message.
            if (convertedDate.before(currentTime)) {
                return;
            } else {
                // The unpadded text, not the parsed Date, is stored, and timePicker appends the
                // time to it.
                postDate.setText(date);
                timePicker();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens at the current hour and minute in 12-hour view, but onTimeSet receives 24-hour values,
     * so 9:05 pm is appended as "21:5:00" without padding.
     */
    private void timePicker() {

        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);

        TimePickerDialog tpd = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int cur_hour, int cur_min) {
                        min = cur_min;
                        String date = postDate.getText().toString();
                        postDate.setText(date + " " + cur_hour + ":" + cur_min + ":00");

                        // Shown here because postOnInstagram and uploadMultipart dismiss it when
                        // they stop or queue the upload.
                        uploadDialog = ProgressDialog.show(elephant_gallery_post.this, "", "Uploading", true);

                        postOnInstagram();
                    }
                }, hour, min, false);

        tpd.show();

    }

    /**
     * Sends the three texts, the business id, a fixed state of "2", the postDate text and the
     * access token, with the file at imageUrl as the "imageFile" part.
     */
    public void uploadMultipart(String imageUrl) {


        String facebook = etFacebook.getText().toString();
        String insta = etInstagram.getText().toString();
        String twitter = etTwitter.getText().toString();
        String bus_id = String.valueOf(User.me.business.get(business_position).id);
        String post_state = "2";
        String post_date = postDate.getText().toString();

        try {

            // A fresh random id names this request inside the upload library's background service.
            String uploadId = UUID.randomUUID().toString();

            new MultipartUploadRequest(this,uploadId,APIClient.host("https://www.social-scheduler.example") + "/api/v1/posts/upload")
                    .addFileToUpload(imageUrl,"imageFile")
                    .addParameter("twitter", twitter)
                    .addParameter("facebook", facebook)
                    .addParameter("instagram", insta)
                    .addParameter("business_id", bus_id)
                    .addParameter("state", post_state)
                    .addParameter("date", post_date)
                    .addParameter("access-token",accessToken)
                    .setMaxRetries(2)
                    .setUtf8Charset()
                    .setNotificationConfig(new UploadNotificationConfig())
                    .startUpload();

            // startUpload only queues the request, so the dialog closes and MainActivity opens
            // before the upload finishes, and later upload failures do not reach this method.
            uploadDialog.dismiss();
            Intent i = new Intent(this,MainActivity.class);
            startActivity(i);

        } catch (final Exception exc) {

            // Any exception thrown while building or queuing the request, such as an unreadable
            // file path, ends here and is shown as a short toast.
            uploadDialog.dismiss();
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable. The bitmap is written as PNG to a temporary
     * file in the cache directory, the etInstagram text is copied to the clipboard under the label
     * "Elephant", and the upload then uses the media-store copy made by getImageUri. On an I/O
     * error the stack trace is printed and no upload starts.
     */
    public void postOnInstagram() {

        Drawable drawable = postImage.getDrawable();

        // Nothing is loaded yet, so the progress dialog is closed and no upload is attempted.
        if (drawable == null) {
            uploadDialog.dismiss();
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) postImage.getDrawable()).getBitmap();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        ByteArrayInputStream bytein = new ByteArrayInputStream(byteArray);
        FileOutputStream fileout;

        File file = null;
        try {

            file = File.createTempFile("elephant_post", "png", getCacheDir());
            fileout = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1 at the end of the in-memory bytes.
            byte[] b = new byte[4096];
            int len;
            while ((len = bytein.read(b)) != -1) {
                fileout.write(b, 0, len);
            }

            fileout.close();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Elephant", etInstagram.getText().toString());
            clipboard.setPrimaryClip(clip);
            uploadMultipart(getImageUri(bitmap));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts the bitmap into the media store under a random title, then queries the DATA column
     * of the returned content URI and returns that file path rather than the URI itself.
     */
    public String getImageUri(Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        Uri imageUri;

        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, UUID.randomUUID().toString()+".png", "drawing");

        imageUri = Uri.parse(path);
            /* Look up the file path of the inserted image */
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
        // Assumes the query found the row just inserted; getString would fail on an empty cursor.
        cursor.moveToFirst();
        String image_path = cursor.getString(cursor.getColumnIndex(proj[0]));
        cursor.close();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        return image_path;
    }

}

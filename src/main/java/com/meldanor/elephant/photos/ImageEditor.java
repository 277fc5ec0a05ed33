/*
 * Hosts the photo editing screen. It takes the picture left in CameraActivity.thumbnail, shows it
 * with nine filtered previews, and lets the user tint it, rotate it, and layer text and image
 * stickers on a RelativeLayout canvas. onCreate must load the photo into the main ImageView before
 * run() and Grid() execute, because run() reads that view's drawable to fill the previews. Sticker
 * bookkeeping lives in static fields shared with hideControlItems, which only touches the most
 * recently added stickers. On "next", the canvas is captured as one bitmap, saved to the
 * MediaStore, and SentimentsActivity is started.
 */
package com.meldanor.elephant.photos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.sentiments.SentimentsActivity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ImageEditor extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Static so that the static hideControlItems can check whether any sticker views have been
     * added to it.
     */
    static RelativeLayout canvas;
    /**
     * Number of text stickers added so far. It is checked before tv_sticker is used, so that field
     * is never touched while it is still null.
     */
    static int textCount =0;
    static int imageCount=0;
    /**
     * Most recently added text sticker. Each addText call overwrites it, so colour changes and
     * control hiding reach only the newest text.
     */
    static StickerTextView tv_sticker;
    /**
     * Most recently added image sticker, replaced on every grid tap and guarded by imageCount.
     */
    static ImageViewStickerImageView iv_sticker;
    View v;
    PercentRelativeLayout headerBar, effectsBar, textBar, colorsBar, stickersBar, textColorHeaderBar;
    HorizontalScrollView effectHorizontalScrollView, stickersHorizontalScrollView;
    ImageView effectbtn, textbtn, logobtn, orignalPic, filter1, filter2, filter3, filter4, filter5, filter6, filter7, filter8, filter9;
    Button add;
    EditText ed;
    GridView stickersGridView;
    /**
     * Only its length is read: it sets the sticker grid's width, while the grid's items come from
     * bitmapList.
     */
    int[] gridViewImageId = {
            R.drawable.cupcake,
            R.drawable.strawberry,
            R.drawable.water,
            R.drawable.watermelon,
            R.drawable.doughnut
    };
    /**
     * Filled from Homepage's static bitmaps when the activity instance is constructed, so it holds
     * whatever those fields contain at that moment.
     */
    Bitmap bitmapList [] = {Homepage.companyLogo,Homepage.elephantLogo};
    static int [] rank;
    private Camera camera;
    LinearLayout TextRelativeLayout;
    Bitmap photo;
    ViewPager filtersviewPager;
    PagerAdapter adapter;
    public static String path;
    ImageView img;
    RelativeLayout imageLayout ;
    /**
     * Composite of the canvas captured on the "next" button, kept in a public static field after
     * this screen hands off to SentimentsActivity.
     */
    public static Bitmap imageBitmap;
    float rotation;
    Bitmap bitmap ;
    private AlertDialog myDialog ;

    /**
     * Turns off the editing controls of the newest image sticker and the newest text sticker, each
     * only if its count shows one was created. Both branches end up hiding whichever of the two
     * exists. Nothing happens on an empty canvas.
     */
    public static void hideControlItems(View v) {
        if(canvas.getChildCount()>0) {
            if(imageCount > 0) {
                iv_sticker.setControlItemsHidden(true);
                if (textCount > 0)
                    tv_sticker.setControlItemsHidden(true);
            }
            else {
                if (textCount > 0) {
                    tv_sticker.setControlItemsHidden(true);
                    if (imageCount > 0)
                        iv_sticker.setControlItemsHidden(true);
                }
            }
        }
    }


    private static Context sContext;
    /**
     * Returns the application context stored by onCreate. It stays null until the first onCreate
     * has run.
     */
    public static Context getContext() {
        return sContext;
    }



    /**
     * Builds the editor. The canvas height is taken from the loaded drawable's intrinsic height
     * and its width from the screen width, so the sticker area matches the photo vertically and
     * fills the screen horizontally.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        sContext = getApplicationContext();

        effectbtn = (ImageView) findViewById(R.id.effectsBtn);
        logobtn = (ImageView) findViewById(R.id.logoBtn);
        textbtn = (ImageView) findViewById(R.id.textBtn);
        add = (Button) findViewById(R.id.addBtn);
        canvas = (RelativeLayout) findViewById(R.id.imageLayout);
        TextRelativeLayout = (LinearLayout) findViewById(R.id.TextRelativeLayout);

        photo = CameraActivity.thumbnail;
        ed = (EditText) findViewById(R.id.editText);
        img = (ImageView) findViewById(R.id.TestImageView);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // This must happen before the intrinsic-height read below and before run(), since both
        // read the drawable set here.
        img.setImageBitmap(photo);
        int h = img.getDrawable().getIntrinsicHeight();

        canvas.getLayoutParams().height = h;
        canvas.getLayoutParams().width = width;

        effectHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.effectHorizontalScrollView);
        stickersHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.stickersHorizontalScrollView);

        headerBar = (PercentRelativeLayout) findViewById(R.id.headerBar);
        effectsBar = (PercentRelativeLayout) findViewById(R.id.effectsBar);
        textBar = (PercentRelativeLayout) findViewById(R.id.textBar);
        stickersBar = (PercentRelativeLayout) findViewById(R.id.stickersBar);
        textColorHeaderBar = (PercentRelativeLayout) findViewById(R.id.TextheaderBar);
        colorsBar = (PercentRelativeLayout) findViewById(R.id.textColorsBar);

        effectbtn.setImageResource(R.drawable.effects_clicked);
        logobtn.setImageResource(R.drawable.logo);
        textbtn.setImageResource(R.drawable.text);

        orignalPic = (ImageView) findViewById(R.id.orignal);
        filter1 = (ImageView) findViewById(R.id.effect_black);
        filter2 = (ImageView) findViewById(R.id.effect_boost_1);
        filter3 = (ImageView) findViewById(R.id.effect_boost_2);
        filter4 = (ImageView) findViewById(R.id.effect_boost_3);
        filter5 = (ImageView) findViewById(R.id.effect_brightness);
        filter6 = (ImageView) findViewById(R.id.sepia);
        filter7 = (ImageView) findViewById(R.id.effect1);
        filter8 = (ImageView) findViewById(R.id.effect2);
        filter9 = (ImageView) findViewById(R.id.effect3);

        // Camera shots are stretched to fill the view and gallery picks keep their aspect ratio.
        // Any other status value leaves the layout's scale type unchanged.
        if(CameraActivity.status.equals("Camera"))
            img.setScaleType(ImageView.ScaleType.FIT_XY);
        else if(CameraActivity.status.equals("Gallery"))
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        run();

        Grid();

    }









    /**
     * Launches CameraActivity directly instead of calling super, so back never simply finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, CameraActivity.class));
    }



    /**
     * Handles the shared click callback for the filter thumbnails and toolbar actions. Each filter
     * branch clears the previous filter before setting its own, so only one effect applies at a
     * time. Each branch uses the same filter as the matching preview in filters().
     */
    public void buttonClicked(View v)
    {
         if (v.getId() == R.id.orignal)
        {
            img.clearColorFilter();
        }

        else if (v.getId() == R.id.effect_black)
        {

            img.clearColorFilter();
            img.setColorFilter(0x55000000,PorterDuff.Mode.SRC_ATOP);
        }

        else if (v.getId() == R.id.effect_boost_1)
        {
            img.clearColorFilter();
            //set ColorFilter.MULTIPLY to enable change of colour
            img.setColorFilter(0x99FFFFFF,PorterDuff.Mode.MULTIPLY);

        }

        else if (v.getId() == R.id.effect_boost_2)
        {

            img.clearColorFilter();
            // Saturation 0 turns the image greyscale.
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            img.setColorFilter(f);
        }

        else if (v.getId() == R.id.effect_boost_3)
        {
            img.clearColorFilter();
            img.setColorFilter (Color.argb (0x28, 0, 0, 0xff));
        }

        else if (v.getId() == R.id.effect_brightness)
        {
            img.clearColorFilter();
            img.setColorFilter (Color.argb (0x14, 0xA0, 0, 0xff));

        }

        else if (v.getId() == R.id.sepia)
        {


            // Sepia: greyscale first, then per-channel scaling. setConcat(cmse, cm) yields
            // cmse·cm, so the desaturation runs before the scale. For example, a mid grey of 200
            // becomes R 200, G 190, B 164.
            img.clearColorFilter();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);

            ColorMatrix cmse = new ColorMatrix();
            cmse.setScale(1f, .95f, .82f, 1.0f);

            cm.setConcat(cmse, cm);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            img.setColorFilter(f);

        }

        else if (v.getId() == R.id.effect1)
        {
            img.clearColorFilter();
            img.setColorFilter(0x5900B5B9,PorterDuff.Mode.OVERLAY);
        }

        else if (v.getId() == R.id.effect2)
        {
            img.clearColorFilter();
            img.setColorFilter(0xBF5D4C43,PorterDuff.Mode.OVERLAY);
        }

        else if (v.getId() == R.id.effect3)
        {
            img.clearColorFilter();
            img.setColorFilter(0xF2666666,PorterDuff.Mode.OVERLAY);
        }

        // Starting a fresh ImageEditor discards all edits without the confirmation that reload()
        // shows.
        if(v.getId()==R.id.reload){
            startActivity(new Intent(this, ImageEditor.class));
        }
        if(v.getId()==R.id.btnGoNext){
            // Sticker handles are hidden first so they don't appear in the captured image.
            hideControlItems(v);
            // Toggling the drawing cache off and on drops any stale cache, so buildDrawingCache
            // captures the canvas as it looks now.
            canvas.setDrawingCacheEnabled(false);
            canvas.setDrawingCacheEnabled(true);
            canvas.buildDrawingCache();
            imageBitmap = canvas.getDrawingCache();
            // Saves the composite to the MediaStore. The static path is updated as a side effect.
            getImageUri(imageBitmap);

            startActivity(new Intent(this, SentimentsActivity.class));
        }
        if(v.getId()==R.id.cancel){
            onBackPressed();
        }

        if(v.getId()==R.id.acceptText){
            addText(v);
        }


    }


    /**
     * Rotates the main image a further 90 degrees on each call, starting from its current
     * rotation. Starting at 0, successive calls give 90, 180, 270, and then 360, which the last
     * branch resets to 0 so the cycle repeats.
     */
    public void flip(View v) {
        rotation = img.getRotation();
        rotation += 90;
        String r = String.valueOf(rotation);
        img.setRotation(rotation);
        // Reached only if getRotation returned -90. This branch also switches the image back to
        // FIT_XY.
        if(rotation==0){
            Toast.makeText(this, "Rotate 1 "+ r, Toast.LENGTH_LONG).show();

            img.setScaleType(ImageView.ScaleType.FIT_XY);

        }
        else if(rotation==90) {
            Toast.makeText(this, "Rotate 2 " + r, Toast.LENGTH_LONG).show();
            Toast.makeText(this,String.valueOf(rotation)+" "+String.valueOf(photo.getHeight())+" "+ String.valueOf(img.getHeight()), Toast.LENGTH_SHORT).show();

        }
        else if(rotation==180){
            Toast.makeText(this, "Rotate 3 " + r, Toast.LENGTH_LONG).show();

        }
        else if(rotation==270){
            Toast.makeText(this, "Rotate 4 " + r, Toast.LENGTH_LONG).show();

        }
        else if(rotation==360){
            Toast.makeText(this, "Rotate 5 " + r, Toast.LENGTH_LONG).show();
            img.setRotation(0);
        }
    }

    /**
     * Switches between the three tool tabs. The tapped button gets its highlighted drawable and
     * the others revert. Effects shows the effects bar, the logo button shows the stickers bar,
     * and text hides the header in favour of the text entry bar.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.effectsBtn:
                effectbtn.setImageResource(R.drawable.effects_clicked);
                logobtn.setImageResource(R.drawable.logo);
                textbtn.setImageResource(R.drawable.text);
                effectsBar.setVisibility(View.VISIBLE);
                headerBar.setVisibility(View.VISIBLE);
                textBar.setVisibility(View.GONE);
                stickersBar.setVisibility(View.GONE);
                colorsBar.setVisibility(View.GONE);
                break;

            case R.id.logoBtn:
                effectbtn.setImageResource(R.drawable.effects);
                logobtn.setImageResource(R.drawable.logo_clicked);
                textbtn.setImageResource(R.drawable.text);
                effectsBar.setVisibility(View.GONE);
                headerBar.setVisibility(View.VISIBLE);
                textBar.setVisibility(View.GONE);
                stickersBar.setVisibility(View.VISIBLE);
                colorsBar.setVisibility(View.GONE);
                break;

            case R.id.textBtn:
                effectbtn.setImageResource(R.drawable.effects);
                logobtn.setImageResource(R.drawable.logo);
                textbtn.setImageResource(R.drawable.text_clicked);
                effectsBar.setVisibility(View.GONE);
                headerBar.setVisibility(View.GONE);
                textBar.setVisibility(View.VISIBLE);
                stickersBar.setVisibility(View.GONE);
                colorsBar.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }


    /**
     * Copies the bitmap shown in the main view into the original thumbnail and all nine filter
     * thumbnails, then tints the nine with filters(). The cast assumes the drawable is a
     * BitmapDrawable, which holds after onCreate's setImageBitmap.
     */
    public void run()
    {
        BitmapDrawable mBitmap = (BitmapDrawable) img.getDrawable();
        Bitmap mBit = mBitmap.getBitmap();

        orignalPic.setImageBitmap(mBit);
        filter1.setImageBitmap(mBit);
        filter2.setImageBitmap(mBit);
        filter3.setImageBitmap(mBit);
        filter4.setImageBitmap(mBit);
        filter5.setImageBitmap(mBit);
        filter6.setImageBitmap(mBit);
        filter7.setImageBitmap(mBit);
        filter8.setImageBitmap(mBit);
        filter9.setImageBitmap(mBit);

        filters();

    }




    /**
     * Recolours only the newest text sticker and does nothing until one exists. Each swatch id
     * maps to a fixed colour, for example the orange swatch to RGB 245, 126, 0. Unknown ids leave
     * the text unchanged.
     */
    public void changeColor(View view) {
        if (textCount > 0) {
            int textColor = 0;
            if (view.getId() == R.id.redIV) {
                textColor = Color.RED;
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.blackIV) {
                textColor = Color.BLACK;
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.grayIV) {
                textColor = Color.rgb(112,112,112); //grey
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.whiteIV) {
                textColor = Color.WHITE;
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.brownIV) {
                textColor = Color.rgb(110,47,33); //brown
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.orangeIV) {
                textColor = Color.rgb(245,126,0); //orange
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.greenIV) {
                textColor = Color.rgb(22,177,24);//green
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.purpleIV) {
                textColor = Color.rgb(147,5,255); //purple
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.blueIV) {
                textColor = Color.BLUE;
                tv_sticker.changeColor(textColor);
            }
            else if (view.getId() == R.id.yellowIV) {
                textColor = Color.rgb(255,208,20); //yellow
                tv_sticker.changeColor(textColor);
            }

            else if (view.getId() == R.id.pinkIV) {
                textColor = Color.rgb(250,0,142); //pink
                tv_sticker.changeColor(textColor);
            }
        }
    }


    /**
     * Gives each preview thumbnail the same filter that buttonClicked applies to the full image
     * for the matching id. The previews then show what each effect will look like.
     */
    public void filters() {

        filter1.setColorFilter(0x55000000,PorterDuff.Mode.SRC_ATOP);
        filter2.setColorFilter(0x99FFFFFF,PorterDuff.Mode.MULTIPLY);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        filter3.setColorFilter(f);
        filter4.setColorFilter (Color.argb (0x28, 0, 0, 0xff));
        filter5.setColorFilter (Color.argb (0x14, 0xA0, 0, 0xff));
        ColorMatrix cm1 = new ColorMatrix();
        cm1.setSaturation(0);
        ColorMatrix cmse = new ColorMatrix();
        cmse.setScale(1f, .95f, .82f, 1.0f);
        // Same greyscale-then-scale sepia matrix as in buttonClicked. It is rebuilt here as cm1
        // because cm is already used by filter3's filter.
        cm1.setConcat(cmse, cm1);
        ColorMatrixColorFilter f1 = new ColorMatrixColorFilter(cm1);
        filter6.setColorFilter(f1);
        filter7.setColorFilter(0x5900B5B9,PorterDuff.Mode.OVERLAY);
        filter8.setColorFilter(0xBF5D4C43,PorterDuff.Mode.OVERLAY);
        filter9.setColorFilter(0xF2666666,PorterDuff.Mode.OVERLAY);
    }




    /**
     * Empty input only shows a toast and adds nothing.
     */
    public void addText(View v) {

        String text = ed.getText().toString();

        if (text.equals("")) {
            Toast.makeText(this, "Enter Text Please", Toast.LENGTH_LONG).show();
        }
        else
        {
            // As for a new image sticker, only the new text sticker shows its controls.
            hideControlItems(v);
            // A new sticker view is created on every call. Earlier stickers stay on the canvas,
            // but tv_sticker now points only at this one.
            tv_sticker = new StickerTextView(this);
            tv_sticker.setText(text);
            canvas.addView(tv_sticker);
            textCount++;
            ed.setText("");
            // Hides the soft keyboard using the window token of the view that triggered the call.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // Leaves the user on the colour bar so the new text can be recoloured straight away
            // through changeColor.
            headerBar.setVisibility(View.VISIBLE);
            textBar.setVisibility(View.GONE);
            colorsBar.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Sets up the sticker grid from bitmapList. The width is 200 pixels per gridViewImageId entry,
     * so five entries give 1000 pixels. Tapping an item adds a new image sticker holding that
     * bitmap to the canvas.
     */
    public void Grid()
    {
        CustomGridViewActivity adapterViewAndroid = new CustomGridViewActivity(this, bitmapList);
        stickersGridView = (GridView) findViewById(R.id.stickersGridView);
        android.view.ViewGroup.LayoutParams layoutParams = stickersGridView.getLayoutParams();
        layoutParams.width = 200 * gridViewImageId.length;
        stickersGridView.setAdapter(adapterViewAndroid);
        stickersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Hides the previous stickers' handles so only the new sticker shows its controls.
                hideControlItems(v);

                iv_sticker = new ImageViewStickerImageView(ImageEditor.this);
                Bitmap icon = bitmapList[position];
                // Both branches add the bitmap at the tapped position in the same way.
                if(position==0){
                    iv_sticker.setImageBitmap(icon);
                    canvas.addView(iv_sticker);
                    imageCount++;
                }
                else{
                    iv_sticker.setImageBitmap(icon);
                    canvas.addView(iv_sticker);
                    imageCount++;
                }
            }
        });
    }

    /**
     * Same as pressing back: it goes to CameraActivity.
     */
    public void cancel(View view) {
        onBackPressed();
    }


    /**
     * Writes the bitmap to the MediaStore under a random UUID title. It then queries the returned
     * content URI for its DATA column to get a file path. That path replaces the content URI in
     * the static path field and is also returned.
     */
    public String getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the new entry's content URI as a string, which is then parsed and
        // queried.
        path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, UUID.randomUUID().toString()+".png", "drawing");
        Uri uri = Uri.parse(path);
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        cursor.close();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        path = picturePath;

        return path;
    }

    /**
     * Abandons text entry. It clears the input and hides every bar, including the header, while
     * the text button stays highlighted.
     */
    public void cancelText(View view) {
        ed.setText("");
        effectbtn.setImageResource(R.drawable.effects);
        logobtn.setImageResource(R.drawable.logo);
        textbtn.setImageResource(R.drawable.text_clicked);
        effectsBar.setVisibility(View.GONE);
        headerBar.setVisibility(View.GONE);
        textBar.setVisibility(View.GONE);
        stickersBar.setVisibility(View.GONE);
        colorsBar.setVisibility(View.GONE);
    }


    /**
     * Asks for confirmation before discarding edits, using the custom dialog layout. "Yes" starts
     * a fresh ImageEditor and "no" only dismisses the dialog.
     */
    public void reload(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog, null);
        dialogBuilder.setView(dialogView);
        TextView no = (TextView)dialogView.findViewById(R.id.cancelText);
        TextView yes = (TextView)dialogView.findViewById(R.id.yesText);
        TextView MSG = (TextView)dialogView.findViewById(R.id.message);
        TextView TITLE = (TextView)dialogView.findViewById(R.id.title);
        TITLE.setText(R.string.notice);
        no.setText(R.string.cancel);
        yes.setText(R.string.yes);
        MSG.setText(getString(R.string.discard));
        // The dialog is kept in a field so the "no" listener below can dismiss it.
        myDialog = dialogBuilder.create();
        yes.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(ImageEditor.this, ImageEditor.class);
                ImageEditor.this.startActivity(intent);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
}

/*
 * Lets the user configure a live wallpaper served by NorneRaService and then opens the system live
 * wallpaper chooser for it. Every control writes one public static field and then starts
 * ACTION_CHANGE_LIVE_WALLPAPER. Those fields are the background bitmap, the sun and rainbow
 * overlay bitmaps, two arrays of particle image ids, a speed value and a neon flag. The intents
 * carry only the component name, so no selection travels with them and choices live only in those
 * statics. A gallery pick goes through a permission check, then onActivityResult, which scales and
 * rotates the image into bitmap2. onCreate resets the bitmaps and id arrays each time the activity
 * is created.
 */
package nornera.flower.nornera;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.camera.GardenImageAdapter;
import app.camera.ImageUtils;
import app.camera.NoOpClickListener;
import app.camera.WallpaperItemClickListener;
import app.camera.MainDialogClickListener;

public class MainActivity extends AppCompatActivity {

    public static Boolean enabledFlag;

    /**
     * The system resources do not hold the app's ids, so these are null at class load. onCreate,
     * or NorneRaService.onCreate in a process where this activity never ran, decodes them from the
     * app's own resources.
     */
    public static Bitmap sunbitmap = BitmapFactory.decodeResource(Resources.getSystem(), R.mipmap.noimage);
    public static Bitmap rainbow = BitmapFactory.decodeResource(Resources.getSystem(), R.mipmap.noimage);
    /**
     * Request code passed by selectFromgallery to startActivityForResult and matched again in
     * onActivityResult; changing one without the other stops picked images from being handled.
     */
    public static int  RESULT_LOAD_IMAGE= 1;
    /**
     * Set only by openTouchDialog; onRadioButtonClicked cancels it, so that dialog must have been
     * opened before those radio clicks arrive.
     */
    public Dialog dialog2;
    /**
     * Set only by openParticlespeed and cancelled by onRadiospeedclicked, with the same
     * opening-order requirement as dialog2.
     */
    public Dialog dialog3;
    /**
     * The speed radio handler overwrites this with 5, 25 or 50; the starting 30 matches none of
     * them, and onCreate does not reset it.
     */
    public static int particlespeed= 30;
    /**
     * Starts true and is changed only by the neon switch; unlike the bitmaps and id arrays,
     * onCreate leaves it as it was.
     */
    public static boolean neonBubbleEnabled = true;



    /**
     * Each particle array below holds six ids. Every choice therefore swaps in an array of the
     * same length. The star array also serves as the twinkle selection.
     */
    public static Integer[] starsgradient={R.mipmap.star1,
            R.mipmap.star2,
            R.mipmap.star3,
            R.mipmap.star4,
            R.mipmap.star5,
            R.mipmap.star6};

    public static Integer[] petals= {R.mipmap.petal1,
            R.mipmap.petal2,
            R.mipmap.petal3,
            R.mipmap.petal4,
            R.mipmap.petal5,
            R.mipmap.petal6,};


    public static Integer[] flowers= {R.mipmap.flower1,
            R.mipmap.flower2,
            R.mipmap.flower3,
            R.mipmap.flower4,
            R.mipmap.flower5,
            R.mipmap.flower6,};


    public static Integer[] leaves = {R.mipmap.leaf1,
            R.mipmap.leaf2,
            R.mipmap.leaf3,
            R.mipmap.leaf4,
            R.mipmap.leaf5,
            R.mipmap.leaf6,};

    /**
     * The six ids here are all the same placeholder, so "off" is expressed as a full six-entry
     * array rather than an empty one. Code indexing into the selection sees the same length either
     * way.
     */
    public static Integer[] noimages={R.mipmap.noimage,
            R.mipmap.noimage,
            R.mipmap.noimage,
            R.mipmap.noimage,
            R.mipmap.noimage,
            R.mipmap.noimage,
    };
    public static Integer[] hearts={R.mipmap.my1,
            R.mipmap.my2,
            R.mipmap.my3,
            R.mipmap.my4,
            R.mipmap.my5,
            R.mipmap.my6,};

    /**
     * Mixed set reusing two flower, two leaf and two petal ids from the arrays above.
     */
    public static Integer[] combined={R.mipmap.flower2,
            R.mipmap.leaf2,
            R.mipmap.petal1,
            R.mipmap.petal2,
            R.mipmap.flower1,
            R.mipmap.leaf1,};

    /**
     * Both selections alias the same noimages array object, not copies, until a handler assigns a
     * different array.
     */
    public static Integer[] seletedpharticles= noimages;
    public static Integer[] twinkleIds = noimages;



    /**
     * Forty-four background ids, garden0 through garden43, in display order. setBackground hands
     * this array to the grid adapter, so a grid position corresponds to an index here.
     */
    public Integer[] gardens = {
            R.mipmap.garden0,
            R.mipmap.garden1,
            R.mipmap.garden2,
            R.mipmap.garden3,
            R.mipmap.garden4,
            R.mipmap.garden5,
            R.mipmap.garden6,
            R.mipmap.garden7,
            R.mipmap.garden8,
            R.mipmap.garden9,
            R.mipmap.garden10,

            R.mipmap.garden11,
            R.mipmap.garden12,
            R.mipmap.garden13,
            R.mipmap.garden14,
            R.mipmap.garden15,
            R.mipmap.garden16,
            R.mipmap.garden17,
            R.mipmap.garden18,
            R.mipmap.garden19,
            R.mipmap.garden20,

            R.mipmap.garden21,
            R.mipmap.garden22,
            R.mipmap.garden23,
            R.mipmap.garden24,
            R.mipmap.garden25,
            R.mipmap.garden26,
            R.mipmap.garden27,
            R.mipmap.garden28,
            R.mipmap.garden29,
            R.mipmap.garden30,

            R.mipmap.garden31,
            R.mipmap.garden32,
            R.mipmap.garden33,
            R.mipmap.garden34,
            R.mipmap.garden35,
            R.mipmap.garden36,
            R.mipmap.garden37,
            R.mipmap.garden38,
            R.mipmap.garden39,
            R.mipmap.garden40,

            R.mipmap.garden41,
            R.mipmap.garden42,
            R.mipmap.garden43

    };

    /**
     * Background decoded into bitmap2 by onCreate; it must be one of the ids that app resources
     * can decode.
     */
    public int defaultGardenImage =R.mipmap.garden42;

    /**
     * Decoded through system resources like the overlays above, so onCreate replaces it with
     * defaultGardenImage from the app's own resources.
     */
    public static Bitmap bitmap2 = BitmapFactory.decodeResource(Resources.getSystem(), R.mipmap.garden42);

    /**
     * Uses the same request code, 200, as selectFromgallery, so its result also reaches the
     * case-200 branch of onRequestPermissionsResult.
     */
    public static void requestStoragePermission(MainActivity mainActivity) {
        ActivityCompat.requestPermissions(mainActivity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the gallery request, and only when it completed with data. A cancelled pick
        // returns without changing bitmap2 or opening the chooser.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column is read only to get a file path for EXIF rotation; the bitmap itself
            // is loaded from the content URI.
            String[] filePathColumn = { MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // Only the first row is read; a single picked image gives one row. No cursor, an empty
            // one or one without the data column gives no path. The path is all it is read for.
            String picturePath = null;
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
            }
            if (cursor != null) cursor.close();

            // If loading or scaling throws, bitmap2 keeps its previous image, a toast says so and
            // the chooser is not opened.
            Bitmap  tempbitmap=null;
            try {
                tempbitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                // Scaled to a fixed 720 by 1280 whatever the source shape, with filtering on. A
                // 3000 by 3000 picture therefore comes out stretched to 720 wide and 1280 tall.
                tempbitmap=   Bitmap.createScaledBitmap(tempbitmap, 720, 1280, true);
                // Without a path there is no EXIF to read, and the image stays as it is.
                if (picturePath != null) tempbitmap=ImageUtils.rotateByExif(picturePath,tempbitmap);
                // bitmap2 is replaced only after loading, scaling and rotation have all succeeded,
                // so a failure part way leaves the previous background.
                bitmap2 = tempbitmap;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_SHORT).show();
                return;
            }

            // The chooser is reached only on success, because the catch block returns first.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(getApplication(), NorneRaService.class));
            startActivity(intent);

        }


    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Every time the activity is created, earlier choices in these five statics are discarded.
        // The particle and twinkle arrays return to the placeholder set, the background to
        // defaultGardenImage, and both overlays to the placeholder image.
        seletedpharticles = noimages;
        twinkleIds = noimages;
        bitmap2 = BitmapFactory.decodeResource(getResources(), defaultGardenImage);
        rainbow = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);
        sunbitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);





        Switch simpleSwitch = findViewById(R.id.switch1);

        // Each switch below follows the same pattern. It changes one static value, then reopens
        // the live wallpaper chooser for NorneRaService.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Checked swaps in the sunlight image; unchecked puts back the placeholder, so
                    // the overlay field is never null after onCreate.
                    sunbitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sunlight);


                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), NorneRaService.class));
                    startActivity(intent);
                }
                else if(!isChecked){
                    sunbitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);

                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), NorneRaService.class));
                    startActivity(intent);
                }
            }
        });

        // Same pattern for the rainbow overlay, toggling between the rainbow image and the
        // placeholder.
        Switch rainswicth = findViewById(R.id.rain);
        rainswicth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rainbow = BitmapFactory.decodeResource(getResources(), R.mipmap.rainbow);


                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), NorneRaService.class));
                    startActivity(intent);
                }
                else if(!isChecked){
                    rainbow = BitmapFactory.decodeResource(getResources(), R.mipmap.noimage);

                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), NorneRaService.class));
                    startActivity(intent);
                }
            }
        });

        // Only this switch changes a flag instead of an image; both branches still reopen the
        // chooser.
        Switch neonswitch = findViewById(R.id.neonbubble);
        neonswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    neonBubbleEnabled = true;


                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), NorneRaService.class));
                    startActivity(intent);
                }
                else if(!isChecked){
                    neonBubbleEnabled= false;

                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), NorneRaService.class));
                    startActivity(intent);
                }
            }
        });


        Switch twinkleswciith = findViewById(R.id.twinkle);
        twinkleswciith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Twinkle reuses the star array, the same object the star particle choice
                    // assigns to seletedpharticles.
                    twinkleIds = starsgradient;


                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), NorneRaService.class));
                    startActivity(intent);
                }
                else if(!isChecked){
                    twinkleIds= noimages;

                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), NorneRaService.class));
                    startActivity(intent);
                }
            }
        });


    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the privacy item and the disclaimer item handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are independent ifs, and every item, handled or not, still goes on to the
        // superclass call at the end.
        int id = item.getItemId();
        if (id == R.id.action_settings){
            Intent intent0 = new Intent(Intent.ACTION_VIEW);
            intent0.setData(Uri.parse("http://www.appsite.example/2016/12/privacy-policy-op.html"));
            startActivity(intent0);

        }
        if(id == R.id.action_disclaimer) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("All Pictures and quotes used in this Application have been taken from the Internet. If any company,person has copyright to any particular picture and wants it to be removed from the App, Please mail us at support@appsite.example with the specific Picture. We will instantly comply.");
            alertDialogBuilder.setPositiveButton("Ok",new NoOpClickListener(this));
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }


        return super.onOptionsItemSelected(item);
    }



    public void setBackground(View view) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new layout and builds a new dialog, so opening it twice gives two
        // separate dialog instances.
        View layout = inflater.inflate(R.layout.mydailog, findViewById(R.id.layout_root));

        // dialog
        Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(layout);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog;
        // Stretched to the full window, unlike the touch and speed dialogs, which keep their
        // default size.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        GridView gridview = layout.findViewById(R.id.gridview);
        // The adapter gets the application context and the gardens array, so grid positions line
        // up with its 44 entries.
        gridview.setAdapter(new GardenImageAdapter(this.getApplicationContext(),gardens));

        // The click listener is given this activity and the dialog it lives in.
        gridview.setOnItemClickListener(new WallpaperItemClickListener(this, dialog));

        dialog.show();



    }

    public void openTouchDialog(View view) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.touchparticledialog, findViewById(R.id.layout_root1));

        // dialog
        dialog2 = new Dialog(this, R.style.Dialog);
        dialog2.setContentView(layout);
        dialog2.getWindow().getAttributes().windowAnimations = R.style.Dialog;

        dialog2.show();
    }

    public void openParticlespeed(View view) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.particlespeed, findViewById(R.id.layout_root3));

        // dialog
        dialog3 = new Dialog(this, R.style.Dialog);
        dialog3.setContentView(layout);
        dialog3.getWindow().getAttributes().windowAnimations = R.style.Dialog;

        dialog3.show();
    }




    /**
     * The selected array is stored first, then the dialog is cancelled and the chooser opened. A
     * click that leaves the button unchecked does nothing.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.starbutton:
                if (checked) {
                    seletedpharticles= starsgradient;
                    dialog2.cancel();
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, NorneRaService.class));
                    startActivity(intent);
                }

                    break;
            case R.id.combinesPArt:
                if (checked) {
                    seletedpharticles= combined;
                    dialog2.cancel();
                    Intent intenti = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intenti.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, NorneRaService.class));
                    startActivity(intenti);
                }


                    break;
            case R.id.crossbutton:
                if (checked) {
                    seletedpharticles= petals;
                    dialog2.cancel();
                Intent intent3 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent3.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, NorneRaService.class));
                startActivity(intent3);
                }



                    break;
            // The "nothing" choice resets the selection to placeholders but, unlike the others,
            // keeps the dialog open and opens no chooser; a toast is its only feedback.
            case R.id.nothingbutton:
                if (checked) {
                    seletedpharticles= noimages;
                    Toast.makeText(getApplicationContext(), "Nothing Selected", Toast.LENGTH_SHORT).show();
                }


                    break;
            case R.id.flowerbutton:
                if (checked) {
                    seletedpharticles= flowers;
                    dialog2.cancel();
                    Intent intent2 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent2.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, NorneRaService.class));
                    startActivity(intent2);
                }



                    break;
            case R.id.heartbutton:
                if (checked) {
                    seletedpharticles= hearts;
                    dialog2.cancel();
                    Intent intent4 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent4.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, NorneRaService.class));
                    startActivity(intent4);
                }



                    break;
            case R.id.leaves:
                if (checked) {
                    seletedpharticles= leaves;
                dialog2.cancel();
                Intent intent5 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent5.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, NorneRaService.class));
                startActivity(intent5);
                }



                    break;
        }
    }

    /**
     * Speed choices follow the same pattern as the particle choices. Here the chooser is started
     * before the dialog is cancelled, where the particle handler cancels first.
     */
    public void onRadiospeedclicked(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.slowspeed:
                if (checked) {
                    particlespeed=5;


                    Intent intent5 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent5.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, NorneRaService.class));
                    startActivity(intent5);
                    dialog3.cancel();
                }

                break;

            case R.id.fastspeed:
                if (checked) {
                    particlespeed=50;


                    Intent intent2 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent2.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, NorneRaService.class));
                    startActivity(intent2);
                    dialog3.cancel();
                }
                    break;
            case R.id.mediumspeed:
                if (checked) {
                    particlespeed=25;


                    Intent intenti = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intenti.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, NorneRaService.class));
                    startActivity(intenti);
                    dialog3.cancel();
                }

                break;

        }
    }








    /**
     * Changes no state; it reopens the chooser so whatever the statics currently hold is applied.
     */
    public void setWallpaper(View view) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, NorneRaService.class));
        startActivity(intent);

    }

    public void shareApp(View view) {
        // The store link is built from the runtime package name, so it follows the application id
        // rather than a fixed string.
        String app_url =  getApplicationContext().getPackageName();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Insert Subject here");

        String app_url1 = "https://play.google.com/store/apps/details?id=" + app_url;
        share.putExtra(Intent.EXTRA_TEXT, app_url1);

        startActivity(Intent.createChooser(share, "Share via"));

    }

    /**
     * Opens the same store details URL as shareApp directly with ACTION_VIEW instead of through a
     * share chooser.
     */
    public void rateApp(View view) {

        String app_url =  getApplicationContext().getPackageName();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_url)));

    }

    public void openAdsActivity(View view) {
        startActivity(new Intent(getApplicationContext(), AllApps.class));
    }

    /**
     * With permission already granted, the picker opens at once. Otherwise only the request is
     * made, and since onRequestPermissionsResult does nothing on a grant, the user has to tap
     * again to pick.
     */
    public void selectFromgallery(View view) {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean writeStorageAccepted = permissionCheck == PackageManager.PERMISSION_GRANTED;
       if(writeStorageAccepted==true) {
           Intent i = new Intent(Intent.ACTION_PICK,
                   android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

// Start the Intent
           startActivityForResult(i, RESULT_LOAD_IMAGE);
       }
       else {
           // Request code 200 routes the answer to the case-200 branch of
           // onRequestPermissionsResult.
           ActivityCompat.requestPermissions(this, new String[]{
                           Manifest.permission.READ_EXTERNAL_STORAGE},
                   200);

       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200: {

                // An empty result array, as when the request is interrupted, counts as a denial
                // and shows the explanation dialog. A grant falls through silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setMessage("External Storage permission is required to access gallery");
                    alertDialogBuilder.setPositiveButton("Ok",new MainDialogClickListener(this));
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                break;
            }

        }
    }
}

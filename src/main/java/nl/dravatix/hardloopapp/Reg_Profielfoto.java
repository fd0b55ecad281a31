/*
 * Picker results become a small base64 JPEG in foto, and the background Registreer task reads it
 * together with the intent's us, vn, an, em and ww extras when registreren runs. A photo is
 * therefore only sent if it is picked first, and picking again replaces it.
 */
package nl.dravatix.hardloopapp;

import Controllers.ApiConnector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.dravatix.hardloopapp.Activities.Login;

import org.json.JSONArray;

/**
 * Second step of registering: the user may pick a profile photo, then the account is sent to the
 * server and Login opens. Without a photo an empty foto is sent, which shows as profielicon.
 */
public class Reg_Profielfoto extends Activity {
    /**
     * The request code that onActivityResult checks, so results of other requests are ignored.
     */
    private static final int KIES_FOTO = 1;
    private ImageView profielfoto;
    private String foto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_profielfoto);
        profielfoto = (ImageView) findViewById(R.id.I_Profielfoto);
    }

    public void kiesFoto(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, KIES_FOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request leaves foto and the image view unchanged.
        if (requestCode != KIES_FOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // A stream that cannot be decoded gives a null bitmap and ends in the catch below with
            // foto untouched. Otherwise the width becomes 96 and the height keeps the ratio with
            // integer division: a 400 by 300 image gives 96 * 300 / 400 = 72, so 96 by 72.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Small enough to travel in a GET request.
            Bitmap klein = Bitmap.createScaledBitmap(bitmap, 96, 96 * bitmap.getHeight() / bitmap.getWidth(), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            klein.compress(Bitmap.CompressFormat.JPEG, 70, out);
            // URL_SAFE and NO_WRAP keep out '+', '/' and line breaks; encodeParam still escapes
            // any '=' padding when the URL is built.
            foto = Base64.encodeToString(out.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
            profielfoto.setImageBitmap(klein);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registreren(View view) {
        new Registreer().execute(new ApiConnector(this));
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Registreer extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            Intent intent = getIntent();
            String sql = "registreren.php?username=" + encodeParam(intent.getStringExtra("us"))
                    + "&voornaam=" + encodeParam(intent.getStringExtra("vn"))
                    + "&achternaam=" + encodeParam(intent.getStringExtra("an"))
                    + "&email=" + encodeParam(intent.getStringExtra("em"))
                    + "&foto=" + encodeParam(foto);
            // The password goes in the POST body, while the other fields, the photo included, go
            // in the query string.
            return params[0].DoSQL(sql, "wachtwoord=" + encodeParam(intent.getStringExtra("ww")));
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // Login opens whatever came back, including null after a failed request.
            startActivity(new Intent(Reg_Profielfoto.this, Login.class));
            finish();
        }
    }
}

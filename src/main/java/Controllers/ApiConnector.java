package Controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;

/**
 * Talks to the backend: every call is a GET on the base URL (string resource base_url) plus the
 * given path and query, or a POST when it has a body, answered with a JSON array.
 */
public class ApiConnector {
    private Context context;

    public ApiConnector(Context context)
    {
        this.context = context;
    }

    /**
     * Returns the parsed answer, or null when the request or the parse fails; the callers catch
     * the NullPointerException that follows.
     */
    public JSONArray DoSQL(String input)
    {
        return DoSQL(input, null);
    }

    /**
     * The same call, with post (form-encoded, for example a password) sent as the request body
     * instead of in the URL.
     */
    public JSONArray DoSQL(String input, String post)
    {
        try {
            URL url = new URL(context.getString(R.string.base_url) + input);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (post != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.getOutputStream().write(post.getBytes("UTF-8"));
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new JSONArray(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean haveNetworkConnection()
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

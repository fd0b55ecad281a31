package nl.dravatix.hardloopapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import Controllers.ApiConnector;
import Controllers.UserController;
import nl.dravatix.hardloopapp.Activities.Login;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: runs the app's screens against the stub server and waits for their tasks. */
public final class Flow {
    private Flow() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the app's tasks talk to the stub server. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the tasks the app has queued so far have run and their results reached the screen. */
    public static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> new Handler(Looper.getMainLooper()).post(() -> done.set(true)));
        waitUntil(done::get);
    }

    /** Runs the steps while every request the app makes fails with a server error. */
    public static void failing(Steps steps) throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread answers = new Thread(() -> {
                while (true) {
                    try (Socket client = server.accept()) {
                        client.getOutputStream().write("HTTP/1.1 500 Fout\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            answers.setDaemon(true);
            answers.start();
            ProxySelector normal = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", server.getLocalPort())));
                }

                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            try {
                steps.run();
                // A result can start the screen's next task, so the queue is drained a few times.
                for (int step = 0; step < 3; step++) {
                    settle();
                }
            } finally {
                ProxySelector.setDefault(normal);
            }
        }
    }

    public interface Steps {
        void run() throws Exception;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Waits until the screen starts another activity and returns its intent. */
    public static Intent started(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the screen starts the given activity, opens it with the intent the app built. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertNotNull(intent.getComponent());
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return open(screen, intent);
    }

    public static JSONArray api(String call) {
        return new ApiConnector(context()).DoSQL(call);
    }

    /** A call with a password, which goes in the body as the app sends it. */
    public static JSONArray api(String call, String password) {
        return new ApiConnector(context()).DoSQL(call, "wachtwoord=" + URLEncoder.encode(password, StandardCharsets.UTF_8));
    }

    /** A fresh account made on the stub server; its username is also its password. */
    public static String newUser(String name) {
        String username = name + System.nanoTime();
        api("registreren.php?username=" + username + "&voornaam=" + name
                + "&achternaam=Test&email=" + username + "@example.nl&foto=", username);
        return username;
    }

    public static int idOf(String username) throws Exception {
        return idOf(username, username);
    }

    public static int idOf(String username, String password) throws Exception {
        return api("wwcheck.php?username=" + username, password).getJSONObject(0).getInt("ID");
    }

    /** Logs in on the Login screen as a user does and returns Home. */
    public static Activity logIn(String username) {
        Login login = open(Login.class);
        type(login, R.id.E_username, username);
        type(login, R.id.E_password, username);
        login.findViewById(R.id.B_Login).performClick();
        return follow(login, nl.dravatix.hardloopapp.Activities.HomeActivity.class);
    }

    /** A new user in a 5 km group in Utrecht, logged in with the group known; returns the user's id. */
    public static int member(String name) throws Exception {
        String username = newUser(name);
        int id = idOf(username);
        api("aanmelden.php?USERID=" + id + "&Regio=Utrecht&Soort=5%20km");
        logIn(username);
        waitUntil(() -> UserController.getGroepsId(context()) != -1);
        return id;
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Records the group's first workout of week 1 as finished by the user. */
    public static void finishFirstWorkout(int user, int group) throws Exception {
        int workout = api("getTrainingsonderdelen.php?ID=" + group + "&nummer=1&week=1").getJSONObject(0).getInt("ID");
        api("workoutafgerond.php?USERID=" + user + "&workoutid=" + workout);
    }

    /** The screen's list, once the app has given it its adapter. */
    public static ListView filled(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Whether the list shows the row green, as the screens mark a finished workout. */
    public static boolean green(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).getBackground() instanceof ColorDrawable background
                && background.getColor() == Color.GREEN;
    }

    /** Presses an item of the screen's options menu as a user does. */
    public static void menu(Activity screen, int item) {
        Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
        screen.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(item, 0);
    }
}

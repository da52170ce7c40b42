// Host side, the README's start command (mvn test -Dtest=AppHost): starts the backend replacement and the app under
// Robolectric from the manifest's launcher activity, signs in with -Duser / -Dpassword as typed into the login screen,
// prints each screen reached and saves a PNG of it under target/screens/.
package stubs.host;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity;
import com.renradex.sg.employee.modules.base.views.SplashActivity;
import com.renradex.sg.employee.modules.login.views.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final Device device = new Device();
    private int step = 0;

    @Test
    public void run() throws Exception {
        Device.setUp();
        device.launch(SplashActivity.class);
        show();
        reach(LoginActivity.class);
        Activity login = device.top();
        ((EditText) login.findViewById(R.id.usernameEditTxt)).setText(System.getProperty("user", "aisyah"));
        ((EditText) login.findViewById(R.id.passwordEditTxt)).setText(System.getProperty("password", "Staff#2024"));
        show();
        ((Button) login.findViewById(R.id.loginBtn)).performClick();
        reach(MainTabbedActivity.class);
        device.waitFor(() -> false, Long.getLong("runMs", 3000));
        show();
    }

    private void reach(Class<? extends Activity> screen) throws Exception {
        if (!device.waitFor(() -> screen.isInstance(device.top()), 30000)) {
            show();
            throw new AssertionError("did not reach " + screen.getSimpleName());
        }
        show();
    }

    private void show() throws Exception {
        File png = device.screenshot(new File("target/screens/" + (++step) + "-" + device.top().getClass().getSimpleName() + ".png"));
        System.out.println("screen " + step + ": " + device.top().getClass().getSimpleName() + " -> " + png);
    }
}

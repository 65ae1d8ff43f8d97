package recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// Stand-in for the backend call that needs a reCAPTCHA token: keeps the token and answers with it.
public class RecaptchaCall {
    public volatile String token;

    public Task proceedWithToken(String token) {
        this.token = token;
        return Tasks.forResult(token);
    }
}

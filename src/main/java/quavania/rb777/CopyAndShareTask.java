/*
 * Copies a given text to the system clipboard, confirms this with a short toast, then offers the
 * same text to other apps through a send chooser. All three steps run in order inside run() and
 * take their services and strings from the host's context.
 */
package quavania.rb777;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quavania.rb777.R;

final class CopyAndShareTask implements Runnable {
    CopyAndShareTask(FacebookManager host, String text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public void run() {
        // Copy text to clipboard.
        ClipboardManager clipboard = (ClipboardManager) host.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Title", text);
        clipboard.setPrimaryClip(clip);

        Toast toast = Toast.makeText(
                host.context.getApplicationContext(), host.context.getString(R.string.app_copy_success),
                Toast.LENGTH_SHORT
        );
        toast.show();

        // Share the text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in a chooser makes the system ask the user to pick the target app
        // each time.
        host.context.startActivity(Intent.createChooser(intent, host.context.getString(R.string.app_share_title)));
    }

    final FacebookManager host;

    private final String text;
}

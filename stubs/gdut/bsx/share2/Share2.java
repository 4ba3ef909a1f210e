// Replacement for Share2 (not served): shares one Uri or a list of them through the system chooser.
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class Share2 {
    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        Intent send = new Intent(builder.uris == null ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        send.setType(builder.contentType);
        if (builder.uris == null) {
            send.putExtra(Intent.EXTRA_STREAM, builder.uri);
        } else {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, builder.uris);
        }
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        builder.activity.startActivity(Intent.createChooser(send, builder.title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType, title;
        private Uri uri;
        private ArrayList<Uri> uris;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setShareFileUris(ArrayList<Uri> uris) {
            this.uris = uris;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}

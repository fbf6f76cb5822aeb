// Stand-in for Meiqia's chat screen (com.meiqia.meiqiasdk.activity): shows the customer info it
// was given and a line saying that no customer chat service is reachable.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class MQConversationActivity extends Activity {
    public static final String CLIENT_INFO = "clientInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("客服");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // The stub only prints the map's entries as text lines; Meiqia's own chat screen hands the
        // client info to its chat service.
        Map<?, ?> clientInfo = (Map<?, ?>) getIntent().getSerializableExtra(CLIENT_INFO);
        if (clientInfo != null) {
            for (Map.Entry<?, ?> entry : clientInfo.entrySet()) {
                TextView line = new TextView(this);
                line.setText(entry.getKey() + ": " + entry.getValue());
                layout.addView(line);
            }
        }
        TextView notice = new TextView(this);
        notice.setText("无法连接客服服务");
        layout.addView(notice);
        setContentView(layout);
    }
}

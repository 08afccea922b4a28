/*
 * Shows a fixed demo screen from its layout and closes when the close view is tapped; it keeps no
 * state and makes no requests.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velrono.android.lib.R;

public class ActivityUnlockVelronoDemo extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_velrono_demo);
        
        // The layout must contain unlock_velrono_close_view, or this lookup returns null.
        View viewClose = findViewById(R.id.unlock_velrono_close_view);
        viewClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Ends only this activity, removing it from the back stack.
                finish();
            }
        });
    }
    
}

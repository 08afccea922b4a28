package com.velrono.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.bean.GoshopInfoBean;
import com.velrono.android.lib.R;

import java.util.List;

/**
 * Pop-up over the shop browser with the rebate rule of the shop in goshop_pop_data: its rebate,
 * description and rule lines, those of the seller for a superfan seller rule. Any tap outside
 * the box or on close ends it.
 */
public class GoshopPopupWindowActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoshopInfoBean rule = (GoshopInfoBean) getIntent().getSerializableExtra("goshop_pop_data");
        if (rule == null) {
            finish();
            return;
        }
        setContentView(R.layout.goshop_popup_window);
        findViewById(R.id.goshop_pop_root).setOnClickListener(this);
        findViewById(R.id.goshop_pop_close).setOnClickListener(this);

        boolean seller = rule.goShopType == BrowserThridActivity.VELRONO_TYPE_SF_TB_SID
                || rule.goShopType == BrowserThridActivity.VELRONO_TYPE_SF_B2C_SID;
        ((TextView) findViewById(R.id.goshop_pop_title)).setText(TextUtils.isEmpty(rule.shopName)
                ? getString(R.string.goshop_rule_title) : rule.shopName);
        ((TextView) findViewById(R.id.goshop_pop_velrono)).setText(seller ? rule.sellerVelrono
                : rule.shopVelrono);
        ((TextView) findViewById(R.id.goshop_pop_desc)).setText(rule.shortDes);

        LinearLayout rulesView = (LinearLayout) findViewById(R.id.goshop_pop_rules);
        List<GoshopInfoBean.GoshopRule> rules = seller ? rule.sellerRulesList : rule.shopRulesList;
        if (rules != null) {
            for (GoshopInfoBean.GoshopRule line : rules) {
                TextView text = new TextView(this);
                text.setText(line.buyCondition + "  " + line.velronoRule);
                // rule lines without rebate (isVelrono 0) are greyed
                text.setTextColor(getResources().getColor(line.isVelrono == 1
                        ? R.color.common_text_color : R.color.force_gray));
                text.setPadding(0, 8, 0, 8);
                rulesView.addView(text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

/*
 * Keeps the in-memory mapping rules in VelronoApplication.ifanliMappings current and stores the
 * server's rule version and open flag in preferences. getContent sends the stored ifanlicv, the
 * market id and, when logged in, the user id. onSuccess then adopts non-empty rules, or drops both
 * the stored and the in-memory rules when the version changed without new rules. onTaskFinished
 * tries to rebuild the map from the cached "ifanli_mapping" string whenever the map is still null
 * or empty.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.MappingRule;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.GetMappingRuleParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Utils;

import java.util.Map;

/**
 * Fetches the mapping rules at background thread priority and keeps
 * VelronoApplication.ifanliMappings filled, falling back to the local copy when the network gives
 * nothing.
 */
public class GetMappingRulesTask extends FLGenericTask<MappingRuleList> {
	
	public GetMappingRulesTask(Context context) {
		super(context, FLAsyncTask.THREAD_PRIORITY_BACKGROUND);
	}

	@Override
	protected MappingRuleList getContent() throws HttpException {
		GetMappingRuleParam param = new GetMappingRuleParam(ctx);
		param.setChnid(Utils.getMarketId(ctx));
		// Empty string when no version has been stored yet.
		String ifanlicv = VelronoPerference.getString(ctx, "ifanlicv","");
		param.setIfanlicv(ifanlicv);
		if (Utils.isUserOAuthValid()){
			param.setUid("" + VelronoApplication.userAuthdata.id);
			
		}
		
		return VelronoApi.getInstance(ctx).getMappingRules(param);
	}

	@Override
	protected void onAnyError(int errorType, String msg) {}

	@Override
	protected void onTaskBegin() {}

	@Override
	protected void onTaskFinished() {
		if (VelronoApplication.ifanliMappings == null || VelronoApplication.ifanliMappings.size() == 0){
			// fall back to the locally cached mapping rules
			String localStr = VelronoPerference.getString(ctx, "ifanli_mapping","");
			if (!TextUtils.isEmpty(localStr)){
				try {
					MappingRuleList local = new MappingRuleList(localStr);
					VelronoApplication.ifanliMappings = local.getRules();
				} catch (HttpException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onSuccess(MappingRuleList result) {
		if (result != null){
			// Read before the save below overwrites it; otherwise the comparison further down
			// would always see equal versions.
			String lastCv = VelronoPerference.getString(ctx, "ifanlicv","");
			Map<String, MappingRule> rules = result.getRules();
			VelronoPerference.saveString(ctx, "ifanlicv", result.getIfanlicv());
			VelronoPerference.saveInt(ctx, "ifanli_open", result.getOpen());
			// Example: with stored version "5", a result of "6" with no rules clears the cache,
			// while "5" with no rules keeps the current map. A null result version never equals
			// lastCv, so it also clears.
			if (rules != null && rules.size() > 0){
				VelronoApplication.ifanliMappings = rules;
			}else if (!lastCv.equals(result.getIfanlicv())){
				VelronoPerference.saveString(ctx, "ifanli_mapping", "");
				VelronoApplication.ifanliMappings = null;
			}
			PullService.saveUpdateTime(ctx, "TYPE_INTERFACE_MAPPING_RULES");
		}
	}
	
}

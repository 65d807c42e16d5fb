/*
 * Only onActionChanges is overridden. It fills the inherited mResponse from the inherited
 * mHttpClient, mModuleId, mStepCode and mBillId; showing and returning the steps is left to
 * BillOnlyBackActivity.
 */
package com.welnodor.ui.billAudit;

import com.welnodor.ui.baseAudit.BillOnlyBackActivity;

/**
 * 单据审核的驳回：与基础资料审核的驳回同一界面（extras moduleid、stepcode、billid），
 * 可退回的流程步骤取自 getauditflowstep_bill；以结果码100返回 stepCode 和 auditAdvice。
 */
public class BillAuditBackActivity extends BillOnlyBackActivity {

    @Override
    public String onActionChanges(String... params) {
        // 可反退的流程步骤
        mResponse = mHttpClient.getAuditFlowStep_Bill(mModuleId, mStepCode, mBillId);
        return null;
    }
}

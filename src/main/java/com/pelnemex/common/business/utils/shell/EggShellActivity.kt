/*
 * Shows a screen of four checkboxes for test settings and broadcasts their state. The boxes start
 * from ApiClient's test-environment flag or from fixed values. Every change posts the full current
 * state of the boxes as Bundles to two LiveEventBus channels, AccountShellEgg and PaymentShellEgg.
 * Toggling the test-environment box also calls ShellManager.setEnabled before posting.
 */
package com.pelnemex.common.business.utils.shell

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.pelnemex.common.business.BusinessIds
import com.pelnemex.common.business.BusinessLayouts
import com.pelnemex.common.business.api.ApiClient
import com.pelnemex.common.event.LiveEventBus

class EggShellActivity : ComponentActivity() {
    private fun initViews() {
        val tvBack = findViewById<TextView>(BusinessIds.tv_back)
        val cbTestEnv = findViewById<CheckBox>(BusinessIds.cb_test_env)
        val cbAccountTestModel = findViewById<CheckBox>(BusinessIds.cb_account_test_model)
        val cbAccountCn = findViewById<CheckBox>(BusinessIds.cb_account_cn)
        val cbPaymentSandbox = findViewById<CheckBox>(BusinessIds.cb_payment_sandbox)

        tvBack.setOnClickListener {
            finish()
        }

        // Initial states are set before any listener is attached, so opening the screen posts no
        // events. The two account boxes always start unchecked and checked, whatever was chosen on
        // an earlier visit.
        cbTestEnv.isChecked = ApiClient.getInstance().isTestEnv()
        cbAccountTestModel.isChecked = false
        cbAccountCn.isChecked = true
        cbPaymentSandbox.isChecked = ApiClient.getInstance().isTestEnv()

        cbTestEnv.setOnCheckedChangeListener { _, isChecked ->
            ShellManager.setEnabled(isChecked)
            sendShellEggEvents(cbTestEnv, cbAccountTestModel, cbAccountCn, cbPaymentSandbox)
        }
        cbAccountTestModel.setOnCheckedChangeListener { _, _ ->
            sendShellEggEvents(cbTestEnv, cbAccountTestModel, cbAccountCn, cbPaymentSandbox)
        }
        cbAccountCn.setOnCheckedChangeListener { _, _ ->
            sendShellEggEvents(cbTestEnv, cbAccountTestModel, cbAccountCn, cbPaymentSandbox)
        }
        cbPaymentSandbox.setOnCheckedChangeListener { _, _ ->
            sendShellEggEvents(cbTestEnv, cbAccountTestModel, cbAccountCn, cbPaymentSandbox)
        }
    }

    private fun sendShellEggEvents(
        cbTestEnv: CheckBox,
        cbAccountTestModel: CheckBox,
        cbAccountCn: CheckBox,
        cbPaymentSandbox: CheckBox
    ) {
        // Each change posts both bundles with all current values, not just the box that changed.
        // The account bundle leaves out the sandbox flag, and the payment bundle carries only the
        // test and sandbox flags.
        LiveEventBus.get().with("AccountShellEgg").postValue(
            Bundle().apply {
                putBoolean("isTest", cbTestEnv.isChecked)
                putBoolean("isEggControl", cbAccountTestModel.isChecked)
                putBoolean("isCN", cbAccountCn.isChecked)
            }
        )
        LiveEventBus.get().with("PaymentShellEgg").postValue(Bundle().apply {
            putBoolean("isTest", cbTestEnv.isChecked)
            putBoolean("isSandBox", cbPaymentSandbox.isChecked)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because the lookups there need these views to
        // exist and their results are used without null checks.
        setContentView(BusinessLayouts.common_business__activity_shell_egg)
        initViews()
    }

}

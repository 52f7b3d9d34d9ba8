package com.melralor.finance.module

import com.melralor.core.implementations.MooActivity
import com.melralor.core.implementations.MooActivityListener
import com.melralor.core.implementations.MooContext
import com.melralor.core.implementations.MooModuleController
import com.melralor.core.implementations.MooTemplateController
import com.melralor.core.implementations.Navigator
import com.melralor.core.implementations.configuration.ModuleConfiguration
import com.melralor.finance.module.data.Currency
import com.melralor.finance.module.data.PaymentData
import com.melralor.finance.module.data.Payments
import com.melralor.finance.module.data.Repository
import com.melralor.finance.module.interfaces.FinanceModule
import com.melralor.finance.module.interfaces.FinanceTemplate
import com.melralor.finance.module.ui.FinanceActivity
import com.melralor.finance.templates.list.FinanceListTemplateController

/**
 * Finance module controller
 *
 */
class FinanceModuleController(configuration: ModuleConfiguration): MooModuleController(configuration), FinanceModule {
	/**
	 * Built on first access, scoped to this module's id.
	 */
	val repository: Repository by lazy { return@lazy Repository(moduleId) }

	/**
	 * Events other than "show" and "payment" are ignored.
	 */
	override fun load(event: String, context: MooContext?) {
		when (event) {
			"show" -> loadScreen()
			"payment" -> loadScreen(paymentOk = true)
		}
	}

	/**
	 * Method that handle what screen to load
	 *
	 * @param paymentOk Boolean to determine if successful payment screen, or payment selection screen should be shown
	 */
	private fun loadScreen(paymentOk: Boolean = false) {
		// The list template must be a FinanceListTemplateController, or this cast throws.
		val controller = this.getInstanceTemplateController(Templates.list.name) as FinanceListTemplateController
		// "skipScreen" must be present in the list template's custom config. A null config or
		// missing key makes this cast throw.
		val skipScreen: Boolean = controller.configuration.custom?.get("skipScreen") as Boolean

		// If it's configured to skip finance list screen, show selection screen. If
		//  else and it's a successful payment, show selection screen for the successful payment.
		//  If neither, then show the finance list screen.
		if (skipScreen) {
			// Empty type and title give an unfiltered selection list. The paymentOk flag is passed
			// through.
			this.showSelectionList("", paymentOk, "")
		} else if (paymentOk) {
			this.showView(Templates.selectionList.name, paymentOk = paymentOk, paymentTitle = "")
		} else {
			this.showView(Templates.list.name, paymentTitle = "")
		}
	}

	override fun getActivity(): Class<out MooActivity> {
		return FinanceActivity::class.java
	}

	/**
	 * Handle how to show the screen
	 *
	 * @param templateId template identifier
	 * @param type the type of list to show
	 * @param paymentOk Boolean to determine if successful payment screen, or payment selection screen should be shown
	 * @param payList List of selected payments
	 * @param currency currency
	 * @param subTotal subTotal on listed items
	 * @param paidSummary Payment summary
	 * @param paymentTitle payment title
	 */
	private fun showView(templateId: String, type: String = "", payList: List<PaymentData> = arrayListOf(), currency: Currency? = null, subTotal: Float = 0.0f, paidSummary: Payments? = null, paymentOk: Boolean = false, paymentTitle: String) {

		// Fetched before any navigation, so the callback below pushes this same instance.
		val controller = this.getInstanceTemplateController(templateId)

		// If another module's activity is in front, open this module's activity first and push
		// only once it is created. Pushing earlier would target the wrong activity.
		if (Navigator.currentActivity.moduleId != moduleId) {
			Navigator.navigateWithActivity(this.activity, moduleId, object : MooActivityListener() {
				override fun onCreated() {
					this@FinanceModuleController.pushView(templateId, controller, type, payList, currency, subTotal, paidSummary, paymentOk, paymentTitle)
				}
			})
		} else {
			this.pushView(templateId, controller, type, payList, currency, subTotal, paidSummary, paymentOk, paymentTitle)
		}
	}

	/**
	 * Helper method to push templates
	 *
	 * @param templateId template identifier
	 * @param templateController template controller
	 * @param type the type of list to show
	 * @param paymentOk Boolean to determine if successful payment screen, or payment selection screen should be shown
	 * @param payList List of selected payments
	 * @param currency currency
	 * @param subTotal subTotal on listed items
	 * @param paidSummary Payment summary
	 * @param paymentTitle payment title
	 */
	fun pushView(templateId: String, templateController: MooTemplateController?, type: String = "", payList: List<PaymentData> = arrayListOf(), currency: Currency? = null, subTotal: Float = 0.0f, paidSummary: Payments? = null, paymentOk: Boolean = false, paymentTitle: String) {

		// Ids without a branch here, such as paidList, show nothing. Each matched controller must
		// implement FinanceTemplate.
		if (templateId == Templates.list.name) {
			(templateController as FinanceTemplate).show()
		} else if (templateId == Templates.detail.name) {
			(templateController as FinanceTemplate).show(payList, currency, subTotal)
		} else if (templateId == Templates.summary.name) {
			(templateController as FinanceTemplate).show(paidSummary, currency)
		} else if (templateId == Templates.selectionList.name) {
			(templateController as FinanceTemplate).show(type, paymentOk, paymentTitle)
		}
	}

	/**
	 * Method to be called to show selection list screen
	 *
	 * @param type the type of list to show
	 * @param paymentTitle payment title
	 */
	override fun onSelectionListShow(type: String, paymentTitle: String) {
		// Navigating from the list always opens the non-success variant.
		this.showSelectionList(type, false, paymentTitle)
	}

	/**
	 * Helper method to handle displaying selection list screen
	 *
	 * @param type to filter selection list
	 * @param paymentOk Boolean to determine if successful payment screen, or payment selection screen should be shown
	 * @param paymentTitle payment title
	 */
	private fun showSelectionList(type: String, paymentOk: Boolean = false, paymentTitle: String) {
		this.showView(Templates.selectionList.name, type = type, paymentOk = paymentOk, paymentTitle = paymentTitle)
	}

	/**
	 * Method to be called to show balance due screen
	 *
	 * @param payList List of selected payments
	 * @param currency currency
	 * @param subTotal subTotal on listed items
	 */
	override fun onSummaryShow(payList: List<PaymentData>, currency: Currency, subTotal: Float) {
		// The balance due screen is the detail template, not the summary template.
		this.showView(Templates.detail.name, payList = payList, currency = currency, subTotal = subTotal, paymentTitle = "")
	}

	/**
	 * Method to be called when a payment is made and payment summary should be displayed
	 *
	 * @param paidSummary Payment summary
	 * @param currency currency
	 */
	override fun onPaidSummary(paidSummary: Payments, currency: Currency) {
		// Payments already made go to the summary template.
		this.showView(Templates.summary.name, paidSummary = paidSummary, currency = currency, paymentTitle = "")
	}
}

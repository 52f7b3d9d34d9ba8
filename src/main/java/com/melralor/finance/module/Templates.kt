package com.melralor.finance.module

/**
 * Templates found in this module
 *
 */
enum class Templates {
	/**
	 * Constants double as template ids through .name, so renaming one changes its id.
	 */
	list,
	paidList,
	selectionList,
	detail,
	summary
}

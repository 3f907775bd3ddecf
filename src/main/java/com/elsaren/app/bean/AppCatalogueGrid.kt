package com.elsaren.app.bean

import com.fensator.app.emun.ModuleType

/**
 * One cell of the module grid: the module it opens and its icon resource.
 */
class AppCatalogueGrid(val type: ModuleType, val icon: Int)

package com.fensator.app.config

// 模块常量
object JiaJiaLeModule {
    // 总模块
    const val App = "App"

    // 商城
    const val Mall = "Mall"

    // 房产
    const val Estate = "Estate"

    // 车辆
    const val Car = "Car"

    // 理财
    const val Financial = "Financial"

    // 保险
    const val Insurance = "Insurance"

    // 家居
    const val Decoration = "Decoration"

    // 学院
    const val College = "College"

    // 旅游
    const val Travel = "Travel"
}

package com.jp.account.cloudhigh.bean

/**
 * EventBus message about the login state: 1 logged in, -1 logged out, 2 privacy password
 * cancelled, 3 fingerprint switch changed, 30 reminder list changed, 100 bills changed.
 */
class YDFromLoginMsg(var tag: Int)

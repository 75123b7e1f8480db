package com.nortevan.open;

/**
 * @Descuser: 环境
 */

public enum GoatEnv {
    /**
     * GoatHttpApi.init receives these names through toString(), so renaming them changes that
     * value.
     */
    RELEASE,  //正式环境
    SANDBOX,  //沙箱环境
    PREPARE,  //预发布环境
    FEATURE   //测试环境

}

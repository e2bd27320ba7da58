package com.quamevo.constants;

/**
 * 
 * Detail Describe: 游戏常量
 */
public final class Constant {

    /** UC 地址 */
    public static final String UC_URL = "http://uc.game-server.example/index.php?";

}

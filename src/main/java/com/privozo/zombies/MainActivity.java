package com.privozo.zombies;

/**
 * The game screen that SplashActivity opens.
 */
public class MainActivity extends UnityPlayerActivity {
}

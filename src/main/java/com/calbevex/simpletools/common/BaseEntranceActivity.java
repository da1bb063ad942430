package com.calbevex.simpletools.common;

/**
 * Base of the screen the launcher opens.
 */
public class BaseEntranceActivity extends BaseActivity {

}

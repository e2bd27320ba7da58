/*
 * Stand-in for libhjsg, the game's native side (engine and game logic), which is not in this
 * repository. HJSG loads it at start; the Java code calls none of its functions.
 */
int hjsg_stand_in;

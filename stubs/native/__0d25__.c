/*
 * Stand-in for the app's native library __0d25__ (loaded by util001.framework.load).
 * The real library fills the string pools of util001.framework.init; this one fills none:
 * it only loads, so that the app's start can go on.
 */
int JNI_OnLoad(void *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}

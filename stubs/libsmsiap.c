/*
 * Stand-in for the billing SDK's native library "libsmsiap", which no registry serves.
 * The build compiles it with gcc and packs it as the asset that SmsPayManager.init loads;
 * it only has to load.
 */
int smsiap_loaded(void)
{
    return 1;
}

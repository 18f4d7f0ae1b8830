/* Stand-in for the app's native-lib: it loads, so that BitmapLoader's class initialiser runs and
   its plain loaders work, and it defines neither stringHello nor stringAic (the key of the
   encrypted art is not provided). */
int native_lib_stand_in;

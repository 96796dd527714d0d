/* Stand-in for the app's CPU probe library (com.jalbeza.mprms.lib.NxCpu). */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_NxCpu_isneon(JNIEnv *env, jobject self)
{
	return 0; /* no NEON build of the core is shipped: NxCore loads libnxcore */
}

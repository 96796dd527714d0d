/* Stand-in for the DDNS lookup library (com.jalbeza.mprms.lib.NxDDNSInfo). The viewer calls it
 * with the device's DDNS server address, the server's port and the device's DDNS id; it asks
 * the DDNS stand-in there and fills info.ip / info.port. */
#include <jni.h>
#include "registry.h"

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_NxDDNSInfo_getDDNSInfo(JNIEnv *env, jclass c, jstring server, jint port, jstring id, jobject info, jint timeout)
{
	const char *host, *name;
	char ip[16];
	int rport, r;
	jclass ic;
	if (!server || !id || !info)
		return -1;
	/* the viewer passes 5000 (milliseconds); small values are seconds */
	if (timeout <= 60)
		timeout *= 1000;
	host = (*env)->GetStringUTFChars(env, server, NULL);
	name = (*env)->GetStringUTFChars(env, id, NULL);
	r = reg_lookup(host, port, name, ip, &rport, timeout);
	(*env)->ReleaseStringUTFChars(env, server, host);
	(*env)->ReleaseStringUTFChars(env, id, name);
	if (r < 0)
		return -1;
	ic = (*env)->GetObjectClass(env, info);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, ic, "ip", "Ljava/lang/String;"), (*env)->NewStringUTF(env, ip));
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, ic, "port", "I"), rport);
	return 0;
}

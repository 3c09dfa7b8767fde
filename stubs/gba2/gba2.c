/*
 * Stand-in for the GBA engine, the native library gba2 that com.aldaria.GBAEmu loads.
 * It emulates nothing and draws nothing: loading a BIOS, ROM or state succeeds only for a
 * readable file, saveState writes the file (the ROM, the key states and the BIOS), setKeyStates
 * and setOption keep what they are given, and run returns at once.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int key_states;
static char option_key[256], option_value[256];
static char rom_path[4096], bios_path[4096];

static jboolean readable(JNIEnv *env, jstring fn, char *copy, size_t size)
{
	const char *path;
	FILE *f;
	if (fn == NULL)
		return JNI_FALSE;
	path = (*env)->GetStringUTFChars(env, fn, NULL);
	f = fopen(path, "rb");
	if (f != NULL) {
		fclose(f);
		if (copy != NULL)
			snprintf(copy, size, "%s", path);
	}
	(*env)->ReleaseStringUTFChars(env, fn, path);
	return f != NULL ? JNI_TRUE : JNI_FALSE;
}

#define GBA(ret, name) JNIEXPORT ret JNICALL Java_com_aldaria_GBAEmu_##name

GBA(void, setOption)(JNIEnv *env, jobject self, jstring key, jstring value)
{
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	const char *v = value != NULL ? (*env)->GetStringUTFChars(env, value, NULL) : "";
	snprintf(option_key, sizeof option_key, "%s", k);
	snprintf(option_value, sizeof option_value, "%s", v);
	(*env)->ReleaseStringUTFChars(env, key, k);
	if (value != NULL)
		(*env)->ReleaseStringUTFChars(env, value, v);
}

GBA(jboolean, initialize)(JNIEnv *env, jobject self, jstring userDir, jstring configFile) { return JNI_TRUE; }
GBA(void, cleanUp)(JNIEnv *env, jobject self) { rom_path[0] = 0; }
GBA(void, setRenderSurface)(JNIEnv *env, jobject self, jobject surface, jint w, jint h) { }
GBA(void, power)(JNIEnv *env, jobject self) { }
GBA(void, reset)(JNIEnv *env, jobject self) { key_states = 0; }
GBA(void, pause)(JNIEnv *env, jobject self) { }
GBA(void, resume)(JNIEnv *env, jobject self) { }
GBA(jboolean, loadBIOS)(JNIEnv *env, jobject self, jstring fn) { return readable(env, fn, bios_path, sizeof bios_path); }
GBA(jboolean, nativeLoadROM)(JNIEnv *env, jobject self, jstring fn) { return readable(env, fn, rom_path, sizeof rom_path); }
GBA(void, nativeUnloadROM)(JNIEnv *env, jobject self) { rom_path[0] = 0; }
GBA(void, run)(JNIEnv *env, jobject self) { }
GBA(void, setKeyStates)(JNIEnv *env, jobject self, jint keys) { key_states = keys; }
GBA(jboolean, loadState)(JNIEnv *env, jobject self, jstring fn) { return readable(env, fn, NULL, 0); }

GBA(jboolean, saveState)(JNIEnv *env, jobject self, jstring fn)
{
	const char *path = (*env)->GetStringUTFChars(env, fn, NULL);
	FILE *f = fopen(path, "wb");
	(*env)->ReleaseStringUTFChars(env, fn, path);
	if (f == NULL)
		return JNI_FALSE;
	fprintf(f, "%s\n%d\n%s\n", rom_path, key_states, bios_path);
	fclose(f);
	return JNI_TRUE;
}

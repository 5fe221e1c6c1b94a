/*
 * Stand-in for Fresco's libmemchunk (its Android build can't load on the JVM): the JNI methods behind
 * com.facebook.imagepipeline.memory.NativeMemoryChunk, which holds downloaded and decoded image bytes
 * outside the Java heap. Addresses are plain malloc'd pointers passed as Java longs.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

JNIEXPORT jlong JNICALL CHUNK(nativeAllocate)(JNIEnv *env, jclass cls, jint size)
{
	return (jlong)(intptr_t)malloc(size); /* NativeMemoryChunk asks for size > 0 only */
}

JNIEXPORT void JNICALL CHUNK(nativeFree)(JNIEnv *env, jclass cls, jlong address)
{
	free((void *)(intptr_t)address);
}

JNIEXPORT void JNICALL CHUNK(nativeCopyToByteArray)(JNIEnv *env, jclass cls, jlong address,
		jbyteArray array, jint offset, jint count)
{
	(*env)->SetByteArrayRegion(env, array, offset, count, (const jbyte *)(intptr_t)address);
}

JNIEXPORT void JNICALL CHUNK(nativeCopyFromByteArray)(JNIEnv *env, jclass cls, jlong address,
		jbyteArray array, jint offset, jint count)
{
	(*env)->GetByteArrayRegion(env, array, offset, count, (jbyte *)(intptr_t)address);
}

JNIEXPORT void JNICALL CHUNK(nativeMemcpy)(JNIEnv *env, jclass cls, jlong to, jlong from, jint count)
{
	memcpy((void *)(intptr_t)to, (const void *)(intptr_t)from, count);
}

JNIEXPORT jbyte JNICALL CHUNK(nativeReadByte)(JNIEnv *env, jclass cls, jlong address)
{
	return *(const jbyte *)(intptr_t)address;
}

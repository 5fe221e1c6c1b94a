/*
 * Stand-in for libapkpatch (native code that can't be had): the JNI method behind
 * com.cyletix.utils.PatchUtils.patch(oldApkPath, newApkPath, patchPath), written here as bspatch.
 * Patch format (bsdiff 4): 32-byte header "BSDIFF40", ctrl length, diff length, new size
 * (8 bytes each, sign-magnitude little-endian), then three bzip2 blocks: control, diff, extra.
 * Returns 0 when the new file was written, a negative value otherwise.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf)
{
	long long y = buf[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--)
		y = y * 256 + buf[i];
	return (buf[7] & 0x80) ? -y : y;
}

/* opens the bzip2 block that starts at offset in path */
static BZFILE *open_block(const char *path, long offset, FILE **fp)
{
	int err;
	BZFILE *bz;
	*fp = fopen(path, "rb");
	if (*fp == NULL)
		return NULL;
	if (fseek(*fp, offset, SEEK_SET) != 0)
		return NULL;
	bz = BZ2_bzReadOpen(&err, *fp, 0, 0, NULL, 0);
	return err == BZ_OK ? bz : NULL;
}

/* reads exactly len bytes from a block */
static int read_block(BZFILE *bz, unsigned char *buf, long long len)
{
	int err, chunk, n;
	while (len > 0) {
		chunk = len > 0x40000000 ? 0x40000000 : (int) len;
		n = BZ2_bzRead(&err, bz, buf, chunk);
		if ((err != BZ_OK && err != BZ_STREAM_END) || n != chunk)
			return -1;
		buf += n;
		len -= n;
	}
	return 0;
}

static unsigned char *read_file(const char *path, long long *size)
{
	FILE *f = fopen(path, "rb");
	unsigned char *buf;
	if (f == NULL)
		return NULL;
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	fseek(f, 0, SEEK_SET);
	buf = malloc(*size + 1);
	if (buf == NULL || fread(buf, 1, *size, f) != (size_t) *size) {
		free(buf);
		fclose(f);
		return NULL;
	}
	fclose(f);
	return buf;
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath)
{
	unsigned char header[32], buf[8];
	FILE *f, *cf = NULL, *df = NULL, *ef = NULL;
	BZFILE *cbz = NULL, *dbz = NULL, *ebz = NULL;
	unsigned char *oldData = NULL, *newData = NULL;
	long long oldSize, newSize, ctrlLen, diffLen, oldPos = 0, newPos = 0, ctrl[3], i;
	int err, result = -1;

	f = fopen(patchPath, "rb");
	if (f == NULL)
		return -2;
	if (fread(header, 1, 32, f) != 32 || memcmp(header, "BSDIFF40", 8) != 0) {
		fclose(f);
		return -3;
	}
	fclose(f);
	ctrlLen = offtin(header + 8);
	diffLen = offtin(header + 16);
	newSize = offtin(header + 24);
	if (ctrlLen < 0 || diffLen < 0 || newSize < 0)
		return -3;

	cbz = open_block(patchPath, 32, &cf);
	dbz = open_block(patchPath, 32 + ctrlLen, &df);
	ebz = open_block(patchPath, 32 + ctrlLen + diffLen, &ef);
	oldData = read_file(oldPath, &oldSize);
	newData = malloc(newSize + 1);
	if (cbz == NULL || dbz == NULL || ebz == NULL || oldData == NULL || newData == NULL)
		goto done;

	while (newPos < newSize) {
		/* control triple: bytes to add from diff, bytes to copy from extra, seek in old */
		for (i = 0; i < 3; i++) {
			if (read_block(cbz, buf, 8) != 0)
				goto done;
			ctrl[i] = offtin(buf);
		}
		if (ctrl[0] < 0 || ctrl[1] < 0 || newPos + ctrl[0] > newSize)
			goto done;
		if (read_block(dbz, newData + newPos, ctrl[0]) != 0)
			goto done;
		for (i = 0; i < ctrl[0]; i++)
			if (oldPos + i >= 0 && oldPos + i < oldSize)
				newData[newPos + i] += oldData[oldPos + i];
		newPos += ctrl[0];
		oldPos += ctrl[0];

		if (newPos + ctrl[1] > newSize)
			goto done;
		if (read_block(ebz, newData + newPos, ctrl[1]) != 0)
			goto done;
		newPos += ctrl[1];
		oldPos += ctrl[2];
	}

	f = fopen(newPath, "wb");
	if (f == NULL)
		goto done;
	if (fwrite(newData, 1, newSize, f) == (size_t) newSize)
		result = 0;
	if (fclose(f) != 0)
		result = -1;

done:
	if (cbz) BZ2_bzReadClose(&err, cbz);
	if (dbz) BZ2_bzReadClose(&err, dbz);
	if (ebz) BZ2_bzReadClose(&err, ebz);
	if (cf) fclose(cf);
	if (df) fclose(df);
	if (ef) fclose(ef);
	free(oldData);
	free(newData);
	return result;
}

JNIEXPORT jint JNICALL Java_com_cyletix_utils_PatchUtils_patch(JNIEnv *env, jclass cls,
		jstring oldApkPath, jstring newApkPath, jstring patchPath)
{
	const char *oldPath = (*env)->GetStringUTFChars(env, oldApkPath, NULL);
	const char *newPath = (*env)->GetStringUTFChars(env, newApkPath, NULL);
	const char *patch = (*env)->GetStringUTFChars(env, patchPath, NULL);
	jint result = bspatch(oldPath, newPath, patch);
	(*env)->ReleaseStringUTFChars(env, oldApkPath, oldPath);
	(*env)->ReleaseStringUTFChars(env, newApkPath, newPath);
	(*env)->ReleaseStringUTFChars(env, patchPath, patch);
	return result;
}

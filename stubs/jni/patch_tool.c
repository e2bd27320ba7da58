/*
 * Stand-in for libpatch_tool: ZCJniHelper.nativeApplayPatch(old, new, patch) hands the work to
 * Debian's bspatch program. Returns 1 when the new package was written, -2 when the patch file
 * cannot be read, -1 on any other failure.
 */
#include <jni.h>
#include <spawn.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_com_quamevo_android_jni_ZCJniHelper_nativeApplayPatch(JNIEnv *env, jclass cls, jstring oldPath, jstring newPath, jstring patchPath)
{
	const char *old_file = (*env)->GetStringUTFChars(env, oldPath, NULL);
	const char *new_file = (*env)->GetStringUTFChars(env, newPath, NULL);
	const char *patch_file = (*env)->GetStringUTFChars(env, patchPath, NULL);
	int ret = -1, status;
	pid_t pid;
	char *argv[] = { "bspatch", (char *) old_file, (char *) new_file, (char *) patch_file, NULL };

	if (access(patch_file, R_OK) != 0)
		ret = -2;
	else if (posix_spawnp(&pid, "bspatch", NULL, NULL, argv, environ) == 0 && waitpid(pid, &status, 0) == pid
			&& WIFEXITED(status) && WEXITSTATUS(status) == 0 && access(new_file, F_OK) == 0)
		ret = 1;
	(*env)->ReleaseStringUTFChars(env, oldPath, old_file);
	(*env)->ReleaseStringUTFChars(env, newPath, new_file);
	(*env)->ReleaseStringUTFChars(env, patchPath, patch_file);
	return ret;
}

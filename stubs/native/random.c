/*
 * Stand-in for the native library "random" that com.netease.nr.biz.pc.sync.Encrypt loads. The real
 * library, and the key its getRandomString gives, can't be had: this one is empty. It lets Encrypt's
 * System.loadLibrary succeed, so the class loads; getRandomString stays unlinked and its call fails with
 * UnsatisfiedLinkError, which Encrypt's own catch takes (no key, so no sealed body).
 * The build makes it with gcc into the build dir's native/ folder, which the pom puts on java.library.path.
 */

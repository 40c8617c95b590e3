package com.jp.account.cloudhigh.host

import java.io.File
import java.io.RandomAccessFile
import org.junit.runner.notification.RunListener

/**
 * Host stand-in for what Android's zygote does before an app starts: it names the process after the
 * package. YDMyApplication reads /proc/self/cmdline and initialises only in the main process, so the
 * test JVM's argument area is overwritten with the package name and NUL padding, as on a device.
 * Registered as a Surefire listener, so it runs once per test JVM before any test.
 */
class ProcessName : RunListener() {
    init {
        val stat = File("/proc/self/stat").readText()
        val fields = stat.substring(stat.lastIndexOf(')') + 2).split(' ')
        val start = fields[45].toLong()
        val end = fields[46].toLong()
        val name = "com.jp.account.cloudhigh".toByteArray()
        RandomAccessFile("/proc/self/mem", "rw").use { mem ->
            mem.seek(start)
            mem.write(name + ByteArray((end - start).toInt() - name.size))
        }
    }
}

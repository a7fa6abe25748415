// Runs inside Maven (gmavenplus, phase generate-sources), after Maven has resolved the dependency graph.
// 1. unpacks every AAR artifact and puts its classes.jar on Maven's class paths (libs/*.jar inside AARs: only warned about)
// 2. runs Debian's aapt v1 over app res + every AAR's res -> target/generated-sources/r (R.java) + target/resources.ap_
// 3. writes Robolectric's com/android/tools/test_config.properties
// 4. makes a kotlin-android-extensions jar relocated for the non-embeddable kotlin-compiler used by kotlin-maven-plugin
// 5. sets the source roots: src/main/java less ${sources.excluded} (as a tree of links), the library stand-ins in stubs/*/src,
//    and stubs/server/src for the tests and the start command
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.*

def build = new File(project.build.directory)
def aarRoot = new File(build, 'aars')
def p = project.properties

def unzip = { File zip, File dest ->
    if (new File(dest, '.done').exists()) return
    dest.mkdirs()
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry " + e.name)
            if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.withOutputStream { it << z.getInputStream(e) } }
        }
    }
    new File(dest, '.done').text = ''
}

def handler = new DefaultArtifactHandler('aar')
handler.extension = 'jar'; handler.language = 'java'; handler.addedToClasspath = true

def resDirs = []     // library res dirs, in Maven's resolution order
def packages = [] as LinkedHashSet
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    unzip(a.file, dir)
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) { new ZipOutputStream(new FileOutputStream(classes)).close() }
    a.file = classes
    a.artifactHandler = handler
    def libs = new File(dir, 'libs')
    if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { extraJars << it }
    def res = new File(dir, 'res')
    def hasRes = res.isDirectory() && res.list().length > 0
    if (hasRes) resDirs << res
    def rTxt = new File(dir, 'R.txt')
    if (hasRes || (rTxt.exists() && rTxt.length() > 0)) {   // library code may use its own R class: generate one
        def m = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)
        if (m.find()) packages << m.group(1)
    }
}
// the class path as compile sees it, for tools run by hand (javac of a stand-in, kotlinc)
new File(build, 'classpath.txt').text = project.artifacts.findAll { it.artifactHandler.addedToClasspath }*.file.join(File.pathSeparator) + '\n'
if (extraJars) log.warn("AAR libs/*.jar not yet on class path: " + extraJars)
log.info("AARs on class path; ${resDirs.size()} AAR res dirs, packages: ${packages}")

// ---- aapt v1 ----
def gen = new File(build, 'generated-sources/r'); gen.mkdirs()
def apk = new File(build, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', p['android.manifest'], '-I', p['framework.res'],
           '-J', gen.path, '-F', apk.path, '-S', p['android.res']]
resDirs.each { cmd << '-S'; cmd << it.path }
if (new File(p['android.assets']).isDirectory()) { cmd << '-A'; cmd << p['android.assets'] }
packages.remove(p['android.package'])
packages.removeAll(p['android.own.r'].split(':') as List)
if (packages) { cmd << '--extra-packages'; cmd << packages.join(':') }
new File(build, 'aapt-command.txt').text = cmd.join(' ') + '\n'
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
def rc = proc.waitFor()
new File(build, 'aapt-output.txt').text = out
if (rc != 0) { log.error(out); throw new RuntimeException("aapt failed, rc=" + rc) }
project.addCompileSourceRoot(gen.path)

// ---- Robolectric: merged manifest/resources ----
def tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = """android_merged_manifest=${new File(p['android.manifest']).absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${p['android.package']}
"""

// ---- kotlin-android-extensions for the non-embeddable compiler ----
class SkipRemovedError extends org.objectweb.asm.ClassVisitor {
    SkipRemovedError(org.objectweb.asm.ClassVisitor cv) { super(org.objectweb.asm.Opcodes.ASM9, cv) }
    @Override org.objectweb.asm.MethodVisitor visitMethod(int acc, String name, String desc, String sig, String[] exc) {
        def mv = super.visitMethod(acc, name, desc, sig, exc)
        if (name != 'reportRemovedError') return mv
        mv.visitCode(); mv.visitInsn(org.objectweb.asm.Opcodes.RETURN); mv.visitMaxs(0, 2); mv.visitEnd()
        return null
    }
}
def kae = pluginArtifacts.find { it.artifactId == 'kotlin-android-extensions' }.file
def kaeOut = new File(build, 'kotlin-android-extensions-unshaded.jar')
if (!kaeOut.exists()) {
    def remapper = new org.objectweb.asm.commons.Remapper() {
        @Override String map(String name) {
            name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring('org/jetbrains/kotlin/'.length()) : name
        }
    }
    new ZipFile(kae).withCloseable { z ->
        new ZipOutputStream(new FileOutputStream(kaeOut)).withCloseable { zo ->
            z.entries().each { e ->
                if (e.directory) return
                byte[] bytes = z.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def cr = new org.objectweb.asm.ClassReader(bytes)
                    def cw = new org.objectweb.asm.ClassWriter(0)
                    def cv = new org.objectweb.asm.commons.ClassRemapper(cw, remapper)
                    // 1.8+ plugin reports "no longer supported" as an ERROR before registering: make that a no-op
                    if (e.name == 'org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar$Companion.class') cv = new SkipRemovedError(cv)
                    cr.accept(cv, 0)
                    bytes = cw.toByteArray()
                }
                zo.putNextEntry(new ZipEntry(e.name)); zo.write(bytes); zo.closeEntry()
            }
        }
    }
}
log.info("kotlin-android-extensions relocated: " + kaeOut)

// ---- source roots ----
def main = new File(project.basedir, 'src/main/java')
def linked = new File(build, 'sources'); linked.deleteDir(); linked.mkdirs()
def excluded = p['sources.excluded'].split('\n')*.trim().findAll { it }.collect { ~(it.replace('.', '\\.').replace('*', '.*')) }
main.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = main.toPath().relativize(f.toPath()).toString()
    if (excluded.any { rel ==~ it }) return
    def to = new File(linked, rel).toPath()
    to.parent.toFile().mkdirs()
    java.nio.file.Files.createSymbolicLink(to, f.toPath())
}
project.compileSourceRoots.remove(main.path)
project.addCompileSourceRoot(linked.path)
def stubs = new File(project.basedir, 'stubs')
if (stubs.isDirectory()) stubs.eachDir { d ->
    def src = new File(d, 'src')
    if (!src.isDirectory()) return
    if (d.name == 'server') project.addTestCompileSourceRoot(src.path) else project.addCompileSourceRoot(src.path)
}
log.info("source roots: " + project.compileSourceRoots + " test: " + project.testCompileSourceRoots)

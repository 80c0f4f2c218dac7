/*
 * Generates routing classes at compile time from the two source-only annotations. In each round,
 * process first rebuilds routeElements from that round's RouterPath classes. It then takes the
 * first RouterFactory class and writes one wrapper class per route, whose instance method builds
 * the route class around a Bundle. Last it writes a factory subclass whose initARouterClassMap
 * maps each path string to its wrapper class. Both generators read routeElements, so collection
 * must come before generation, and routes from earlier rounds are not kept.
 */
package app.router.processor;

import app.router.annotation.RouterFactory;
import app.router.annotation.RouterPath;
import com.google.auto.service.AutoService;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;

@AutoService(Processor.class)
public class RouterProcessor extends AbstractProcessor {
    private Filer filer;
    private Elements elements;
    private Messager messager;

    /**
     * Maps each route path to its annotated class; being a HashMap, generated statements and files
     * come out in no fixed order, and a repeated path keeps only one of its classes.
     */
    private Map<String,TypeElement> routeElements = new HashMap<>();

    @Override
    public synchronized void init(ProcessingEnvironment env) {
        super.init(env);
        filer = env.getFiler();
        elements = env.getElementUtils();
        messager = env.getMessager();
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Accepts any source level the running compiler supports.
        return SourceVersion.latestSupported();
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> annotations = new LinkedHashSet<>();
        annotations.add(RouterPath.class.getCanonicalName());
        annotations.add(RouterFactory.class.getCanonicalName());
        return annotations;
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        collectRoutes(roundEnv);
        processFactoryAnnotations(roundEnv);
        // Returning true claims both annotations, so later processors are not asked to handle
        // them.
        return true;
    }

    private void collectRoutes(RoundEnvironment roundEnv) {
        // Cleared every round; in a round with no RouterPath classes the map stays empty, and a
        // factory found in that round gets an empty init method and no wrappers.
        routeElements.clear();
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(RouterPath.class);
        if (elements.size() > 0) {
            for (final Element element : elements) {
                // @Target TYPE also admits interfaces, enums and annotation types; these are
                // skipped because the wrapper must instantiate the class with new.
                if (element.getKind() == ElementKind.CLASS) {
                    final String path = element.getAnnotation(RouterPath.class).path();
                    routeElements.put(path, (TypeElement) element);
                }
            }
        }
    }

    private void processFactoryAnnotations(RoundEnvironment roundEnv) {
        Set<? extends Element> elements = roundEnv.getElementsAnnotatedWith(RouterFactory.class);
        if (elements.size() > 0) {
            // Only the first class found is used; any further RouterFactory classes in the same
            // round produce nothing.
            for (final Element element : elements) {
                if (element.getKind() == ElementKind.CLASS) {
                    generateRouterWrappers((TypeElement) element);
                    generateClassFactory((TypeElement) element);
                    break;
                }
            }
        }
    }

    /**
     * Emits <Simple>ClassFactory in the fixed factory package, e.g. factory class Home with route
     * "/a" on AFragment yields HomeClassFactory extends ARouterClassFactory<Home>, whose
     * initARouterClassMap runs routerUrls.put("/a", AFragmentARouterClassWrapper.class).
     */
    private void generateClassFactory(TypeElement typeElement) {
        MethodSpec.Builder constructorBuilder = MethodSpec.methodBuilder("initARouterClassMap")
            .addModifiers(Modifier.PROTECTED, Modifier.FINAL)
            .addAnnotation(Override.class);
        for (String key : routeElements.keySet()) {
            // The generated class declares no routerUrls, so that name must resolve through
            // ARouterClassFactory; the wrapper name is rebuilt from the simple name exactly as
            // generateRouterWrappers builds it, and the two must stay in step.
            constructorBuilder.addStatement("routerUrls.put($S, $T.class)", key, ClassName.get(
                "com.android.component.router.wrapper",
                routeElements.get(key).getSimpleName() + "ARouterClassWrapper"
            ));
        }
        ParameterizedTypeName superinterfaces =
            ParameterizedTypeName.get(
                ClassName.get("com.android.component.router.factory", "ARouterClassFactory"),
                TypeName.get(typeElement.asType()));
        MethodSpec generateMethod = constructorBuilder.build();
        TypeSpec factoryType = TypeSpec.classBuilder(typeElement.getSimpleName() + "ClassFactory")
            .superclass(superinterfaces)
            .addModifiers(Modifier.FINAL, Modifier.PUBLIC)
            .addMethod(generateMethod)
            .build();
        JavaFile javaFile = JavaFile.builder(
            "com.android.component.router.factory",
            factoryType)
            .build();
        // A failed write, such as a second file with the same generated name, is printed to
        // standard output and does not stop the build.
        try {
            javaFile.writeTo(processingEnv.getFiler());
        } catch (Exception e) {
            System.out.println("generateComponentWrapperClasses error: " + e);
        }
    }

    /**
     * Writes one <Simple>ARouterClassWrapper per route into the wrapper package. Its
     * instance(Bundle) builds the route class with its no-arg constructor, calls setArguments and
     * returns it as the factory type. The generated code therefore only compiles if each route
     * class has such a constructor and such a method and is assignable to that type.
     */
    private void generateRouterWrappers(TypeElement typeElement) {
        for (String key : routeElements.keySet()) {
            TypeElement routeElement = routeElements.get(key);
            ClassName bundleType = ClassName.get("android.os", "Bundle");
            MethodSpec generateMethod = MethodSpec.methodBuilder("instance")
                .addModifiers(Modifier.PUBLIC, Modifier.FINAL).addAnnotation(Override.class)
                .addStatement("$T fragment = new $T()", routeElement, routeElement)
                .addStatement("fragment.setArguments($N)", "bundle")
                .addStatement("return fragment")
                .addParameter(bundleType.withoutAnnotations(), "bundle")
                .returns(TypeName.get(typeElement.asType()))
                .build();
            // Names use only the simple name, so two route classes with the same simple name in
            // different packages map to one file name, and the second write fails.
            TypeSpec.Builder typeBuilder = TypeSpec.classBuilder(routeElement.getSimpleName() + "ARouterClassWrapper")
                .addSuperinterface(ParameterizedTypeName.get(
                    ClassName.get("com.android.component.router.wrapper", "ARouterClassWrapper"),
                    TypeName.get(typeElement.asType())))
                .addModifiers(Modifier.FINAL, Modifier.PUBLIC)
                .addMethod(generateMethod);
            JavaFile javaFile = JavaFile.builder(
                "com.android.component.router.wrapper",
                typeBuilder.build())
                .build();
            try {
                javaFile.writeTo(processingEnv.getFiler());
            } catch (Exception e) {
                System.out.println("generateComponentWrapperClasses error: " + e);
            }
        }
    }
}

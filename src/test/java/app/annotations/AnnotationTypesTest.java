/*
 * Checks through Java reflection where the project's annotation types may be placed and which of
 * them survive to runtime. The nested Uses class puts each annotation at a position its target
 * allows. The first test reads them back from a field type, a type parameter and its bound, return
 * types, methods and a constructor. The same test checks the Checker Framework meta-annotations on
 * the annotation types themselves. The second test drives the delegate interfaces with a Kotlin
 * property reference and a map-backed store.
 */
package app.annotations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import delegate.PropertyDelegateProvider;
import delegate.ReadOnlyProperty;
import delegate.ReadWriteProperty;

import java.lang.reflect.AnnotatedType;
import java.lang.reflect.Method;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.InvisibleQualifier;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;
import org.checkerframework.framework.qual.TypeUseLocation;
import org.junit.Test;

import typeuse.BoundedTypeUseAnnotation;
import typeuse.TypeUseAnnotation;
import typeuse.TypeUseAnnotationContainer;

/**
 * The annotation types apply where their targets say; reflection sees the runtime-retained ones
 * (and the Checker Framework meta-annotations on them), and not the class-retained ones.
 */
public class AnnotationTypesTest {

  /** Uses every annotation type at a place its @Target allows. */
  static class Uses {
    /**
     * Labels sits on the field's type, and the test reads it from getAnnotatedType(), which holds
     * only type annotations, so Labels must be allowed as a type-use annotation.
     */
    @Labels({"wallet"}) String label;

    <@BoundedTypeUseAnnotation T extends @Bounds Number> List<@Tag("id") T> ids(T bound) {
      // The body never runs; only the annotations in the signature are inspected: on T itself, on
      // its bound Number, and on the list's element type.
      return null;
    }

    @TypeUseAnnotation String typed() {
      return "";
    }

    @TypeUseAnnotationContainer Object contained() {
      return null;
    }

    /**
     * Two uses on one method need ExpressionRule to be repeatable; the second passes empty arrays,
     * so expression and methods accept zero elements.
     */
    @ExpressionRule(expression = "#1", methods = "a", result = true)
    @ExpressionRule(expression = {}, methods = {}, result = false)
    void rules() {}

    /**
     * Used twice here so that the container is written, in contrast with the single use on the
     * constructor below.
     */
    @MethodRules(methods = "a", value = "b")
    @MethodRules(methods = "c", value = "d")
    @MethodNames("x")
    void methodRules() {}

    /**
     * A single MethodRules is stored without a container, so the test's runtime lookup on this
     * constructor returns null.
     */
    @MethodRules(methods = "a", value = "b")
    Uses() {}
  }

  @Test
  public void annotationsApplyAndRuntimeOnesAreReflected() throws Exception {
    AnnotatedType label = Uses.class.getDeclaredField("label").getAnnotatedType();
    assertArrayEquals(new String[] {"wallet"}, label.getAnnotation(Labels.class).value());

    // The parameter is looked up as Number because T erases to its bound Number.
    Method ids = Uses.class.getDeclaredMethod("ids", Number.class);
    TypeVariable<Method> t = ids.getTypeParameters()[0];
    assertNotNull(t.getAnnotation(BoundedTypeUseAnnotation.class));
    // Bounds annotates the explicit extends bound, which is index 0 of T's annotated bounds.
    assertNotNull(t.getAnnotatedBounds()[0].getAnnotation(Bounds.class));
    // The return type List<T> is parameterized, so the cast holds, and type argument 0 is the T
    // carrying Tag("id").
    AnnotatedType element = ((java.lang.reflect.AnnotatedParameterizedType)
        ids.getAnnotatedReturnType()).getAnnotatedActualTypeArguments()[0];
    assertEquals("id", element.getAnnotation(Tag.class).value());
    assertNotNull(Uses.class.getDeclaredMethod("typed").getAnnotatedReturnType()
        .getAnnotation(TypeUseAnnotation.class));
    assertNotNull(Uses.class.getDeclaredMethod("contained").getAnnotatedReturnType()
        .getAnnotation(TypeUseAnnotationContainer.class));

    // getAnnotationsByType unwraps the repeated uses in declaration order, so index 0 is the "#1"
    // rule and index 1 the rule with result false.
    ExpressionRule[] rules =
        Uses.class.getDeclaredMethod("rules").getAnnotationsByType(ExpressionRule.class);
    assertEquals(2, rules.length);
    assertArrayEquals(new String[] {"#1"}, rules[0].expression());
    assertEquals(false, rules[1].result());

    // MethodRules and MethodNames keep the default CLASS retention: a single MethodRules is not
    // seen; repeated ones are, through the RUNTIME container MethodRuleList the compiler writes.
    Method methodRules = Uses.class.getDeclaredMethod("methodRules");
    assertNull(methodRules.getAnnotation(MethodNames.class));
    assertEquals(2, methodRules.getAnnotation(MethodRules.MethodRuleList.class).value().length);
    assertNull(Uses.class.getDeclaredConstructor().getAnnotation(MethodRules.class));

    // The Checker Framework meta-annotations are the real ones, RUNTIME-retained.
    assertArrayEquals(new Class<?>[] {TypeUseAnnotationContainer.class},
        TypeUseAnnotation.class.getAnnotation(SubtypeOf.class).value());
    // Together with the assertion above, this forms a chain: BoundedTypeUseAnnotation under
    // TypeUseAnnotation, which is under TypeUseAnnotationContainer.
    assertArrayEquals(new Class<?>[] {TypeUseAnnotation.class},
        BoundedTypeUseAnnotation.class.getAnnotation(SubtypeOf.class).value());
    assertNotNull(TypeUseAnnotationContainer.class.getAnnotation(InvisibleQualifier.class));
    assertNotNull(Labels.class.getAnnotation(DefaultQualifierInHierarchy.class));
    // TargetLocations limits Bounds to explicit lower and upper bounds, which matches its use on
    // T's extends clause in Uses.
    assertArrayEquals(
        new TypeUseLocation[] {
          TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND
        },
        Bounds.class.getAnnotation(TargetLocations.class).value());
  }

  /** Holder for the property reference the delegates are given. */
  static class Player {
    /**
     * The field is never read; only its name reaches the delegates, through the property
     * reference.
     */
    int score;
  }

  @Test
  public void delegatesWorkWithKotlinPropertyReferences() throws Exception {
    // Builds the kind of reference Kotlin code produces for Player::score; getName() on it returns
    // "score", which keys the store below.
    KProperty<?> score = new PropertyReference1Impl(Player.class, "score", "getScore()I", 0);
    Map<String, Integer> store = new HashMap<>();
    // Values are keyed by property name alone, so every Player shares one value per property, and
    // a name that was never set reads as 0.
    ReadWriteProperty<Player, Integer> byName = new ReadWriteProperty<Player, Integer>() {
      @Override public Integer getValue(Player thisRef, KProperty<?> property) {
        return store.getOrDefault(property.getName(), 0);
      }
      @Override public void setValue(Player thisRef, KProperty<?> property, Integer value) {
        store.put(property.getName(), value);
      }
    };
    // The provider ignores both arguments and always returns the same read-write delegate, typed
    // as read-only.
    PropertyDelegateProvider<Player, ReadOnlyProperty<Player, Integer>> provider =
        (thisRef, property) -> byName;

    Player player = new Player();
    // Writing through byName and reading through the provided delegate hit the same map, so the
    // read gives back 7.
    byName.setValue(player, score, 7);
    ReadOnlyProperty<Player, Integer> provided = provider.provideDelegate(player, score);
    assertEquals(Integer.valueOf(7), provided.getValue(player, score));
    assertEquals(Integer.valueOf(7), store.get("score"));
    // The second parameter of getValue must be Kotlin's KProperty, so that Kotlin property
    // references can be passed to these Java interfaces.
    assertEquals(KProperty.class, ReadOnlyProperty.class
        .getMethod("getValue", Object.class, KProperty.class).getParameterTypes()[1]);
  }
}

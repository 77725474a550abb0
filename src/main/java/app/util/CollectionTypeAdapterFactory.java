/*
 * Supplies JSON adapters for Collection types. create turns down other raw types, then pairs an
 * adapter for the element type with a constructor for the concrete collection. The resulting
 * adapter reads a JSON array by filling a collection element by element, and writes a collection
 * back as an array in iteration order. JSON null and a null collection map onto each other in both
 * directions.
 */
package app.util;

import com.google.gson.internal.$Gson$Types;
import com.google.gson.stream.JsonToken;

import java.lang.reflect.Type;
import java.util.Collection;

public final class CollectionTypeAdapterFactory implements ComponentFactory {
	public final ConstructorConstructor constructorConstructor;

	public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override
	public <T> TypeAdapter<T> create(JsonHelper gson, TypeToken<T> typeToken) {
		Type type = typeToken.getType();
		Class<Collection> cls = Collection.class;
		Class<? super T> rawType = typeToken.getRawType();
		// Any raw type not assignable to Collection, such as String or Map, gets null, meaning
		// this factory does not handle it.
		if (!cls.isAssignableFrom(rawType)) {
			return null;
		}
		// Resolves the element type from the full generic type, e.g. ArrayList<String> yields
		// String.
		Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
		TypeAdapter elementAdapter = gson.getAdapter(TypeToken.get(elementType));
		Supplier supplier = constructorConstructor.get(typeToken);
		return new CollectionTypeAdapter<>(gson, elementType, elementAdapter, supplier);
	}

	public static final class CollectionTypeAdapter<E> extends TypeAdapter<Collection<E>> {
		public final TypeAdapter<E> elementAdapter;
		public final Supplier<? extends Collection<E>> constructor;

		public CollectionTypeAdapter(JsonHelper gson, Type elementType, TypeAdapter<E> elementAdapter, Supplier<? extends Collection<E>> constructor) {
			this.elementAdapter = new RuntimeTypeAdapter<>(gson, elementAdapter, elementType);
			this.constructor = constructor;
		}

		@Override
		public Collection<E> read(JsonReader in) {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}

			// A collection is taken from the supplier on every read, before the array is opened.
			Collection<E> collection = constructor.get();
			in.beginArray();
			while (in.hasNext()) {
				collection.add(elementAdapter.read(in));
			}
			in.endArray();
			return collection;
		}

		@Override
		public void write(JsonWriter out, Collection<E> collection) {
			if (collection == null) {
				out.nullValue();
				return;
			}

			out.beginArray();
			for (E element : collection) {
				elementAdapter.write(out, element);
			}
			out.endArray();
		}
	}
}

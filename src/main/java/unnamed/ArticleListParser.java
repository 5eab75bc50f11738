/*
 * Turns a successful response body into a List of Article by encoding it as UTF-8 and reading it
 * with JsonMappers.defaultMapper as a list collection type. A read failure is an IOException
 * rethrown unchecked through rethrow, so it leaves invoke unwrapped and executeRequest turns it
 * into a failure. requestArticle uses the shared INSTANCE.
 */
package unnamed;

import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import se.synenia.domain.model.Article;

/**
 	* Parses the response string into a list of articles.
 	*/
	public final class ArticleListParser extends Lambda<List<? extends Article>> implements Function1<ApiResponse<String>, List<? extends Article>> {

		public ArticleListParser() {
			super(1);
		}

		public List<? extends Article> invoke(ApiResponse<String> successResponse) {
			String sResponse = successResponse.data;
			ByteArrayInputStream responseStream = new ByteArrayInputStream(sResponse.getBytes(StandardCharsets.UTF_8));
			try {
				return JsonMappers.defaultMapper().readValue(responseStream,
	                    TypeFactory.defaultInstance().constructCollectionType(List.class, Article.class));
			} catch (IOException e) {
				// passed on unchanged, the caller handles any exception
				throw ArticleListParser.<RuntimeException>rethrow(e);
			}
		}

		/**
		 * The cast to T, inferred as RuntimeException at the call site, lets a checked exception
		 * escape undeclared; the return type only lets invoke write it as a throw.
		 */
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}

		public static final ArticleListParser INSTANCE = new ArticleListParser();
	}

/*
 * Runs the app's Repository over HTTP against a ContentServer started once for the class, covering
 * configuration, titles, issue paging, archive search, sign-in and the retry after a context token
 * expires. Each test asks RepositoryFactory for the repository and unwraps results through data(),
 * which fails the test with the result's error when the call did not succeed. Tests that change
 * the server's auth module or clock put the old value back in a finally block, so later tests and
 * other classes see the server as it was.
 */
package se.synenia.media.reader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.archive.ArchiveSearchEntry;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.ServerStandIn;
import stubs.server.ContentServer;

/**
 * The app's repository, as RepositoryFactory hands it out, against the content server stand-in on a free port, which
 * the app's flavour configuration points at. The server is shared by the test classes of the sandbox, so these
 * tests change nothing on it that others look at.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerRepositoryTest {

    /**
     * Set once in startServer; tests read its base URL and request log through it and use its
     * setters to change how it answers.
     */
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ServerStandIn.start();
    }

    private static Repository repo() {
        // The factory is asked at each use instead of the repository being held in a field.
        return RepositoryFactory.INSTANCE.obtainRepo();
    }

    private static <T> T data(DataResult<T> result) {
        // The result's error becomes the assertion message, so a failed call reports why; on
        // success the data is returned without further checks.
        assertTrue(String.valueOf(result.getError()), result.indicatesSuccess());
        return result.getData();
    }

    @Test
    public void configurationComesFromTheServer() {
        AppConfig config = data(repo().requestAppConfiguration());

        assertEquals("Morning Courier", config.appName);
        assertEquals(9, config.startPage.getLayout().getParts().size());
        assertTrue(config.contextToken.isEnabled());
        // The context token API URL must equal this server's base URL, which shows the served
        // configuration points the app back at the same server.
        assertEquals(server.getBaseUrl(), config.contextToken.apiUrl);
    }

    @Test
    public void aConfigurationWithoutAnAuthModuleIsKeptAndHasNoLogin() {
        // The previous auth module is returned and kept, so the finally block can restore it.
        JsonNode former = server.setAuth(NullNode.getInstance());
        try {
            AppConfig config = data(repo().requestAppConfiguration());

            assertNull(config.auth);
            assertFalse(config.appHasLogin);
        } finally {
            server.setAuth(former);
            // The configuration is requested again after the restore, so whatever the repository
            // keeps from its last configuration request matches the server's original auth module
            // for later tests.
            data(repo().requestAppConfiguration());
        }
    }

    @Test
    public void titlesPutThePreferredTitleFirst() {
        List<Title> titles = data(repo().requestTitles(
                new TitlesRequestParams.Builder().setPreferredTitleId(2).build()).blockingGet());

        // Title 2 is preferred, so it leads; titles 1 and 3 follow in their usual order.
        assertEquals(Arrays.asList(2, 1, 3), ids(titles));
    }

    @Test
    public void issueCollectionFiltersByTitleAndDatesAndPages() {
        LocalDate today = LocalDate.now(DateTimeZone.UTC);
        IssueCollectionResult page = data(repo().requestIssueCollection(Arrays.asList(1), 2, 1,
                today.minusDays(3), today.minusDays(1)).blockingGet());

        // Three issues of title 1 fall between three days ago and yesterday, and the total counts
        // all of them, not just the page.
        assertEquals(3, page.getTotalCount());
        List<String> ids = new ArrayList<>();
        for (IssueInfo issue : page.getIssues()) {
            ids.add(issue.getId());
        }
        // The paging arguments 2 and 1 give a page holding the second and third matching issues.
        assertEquals(Arrays.asList("mc-2", "mc-3"), ids);
    }

    @Test
    public void searchHonoursTitlesDatesAndPaging() {
        LocalDate today = LocalDate.now(DateTimeZone.UTC);
        ArchiveSearchResult result = data(repo().searchArchiveItems(Arrays.asList(1), "harbour", 1, 2,
                today.minusDays(3), today).blockingGet());

        // Four entries of title 1 match "harbour" in the date range; the paging arguments 1 and 2
        // give a page of two, whose headlines are checked in order.
        assertEquals(4, result.getTotalCount());
        List<String> headlines = new ArrayList<>();
        for (ArchiveSearchEntry entry : result.getResults()) {
            headlines.add(entry.getHeadline());
        }
        assertEquals(Arrays.asList("Market day returns to the square", "Lighthouse reopens for visitors"), headlines);
    }

    @Test
    public void signInWithTheRightPasswordGivesATokenTheServerAccepts() {
        assertTrue(repo().authenticate("reader@example.com", "correct horse", true).indicatesSuccess());

        // A successful sign-in must leave a user token in the repository that the server then
        // accepts.
        assertTrue(repo().userTokenValid().indicatesSuccess());
    }

    @Test
    public void signInWithAWrongPasswordIsAValidationFailure() {
        ApiEmptyResponse response = repo().authenticate("reader@example.com", "wrong horse", false);

        // A wrong password must come back as ValidationFailedError, not as some other error.
        assertTrue(response.getError() instanceof HttpError.ValidationFailedError);
    }

    @Test
    public void contentCallIsRetriedWithANewContextTokenAfterItsTokenExpired() {
        // These warm-up calls make the repository hold a context token before the clock moves;
        // before marks where the log stands, so only later requests are checked.
        data(repo().requestAppConfiguration());
        data(repo().requestTitles(new TitlesRequestParams.Builder().build()).blockingGet());
        int before = server.requestLog().size();

        // Two hours is past the one-hour default context token lifetime in Accounts, so the token
        // from the warm-up counts as expired.
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofHours(2)));
        try {
            List<Title> titles = data(repo().requestTitles(new TitlesRequestParams.Builder().build()).blockingGet());
            assertEquals(3, titles.size());
        } finally {
            // The clock is reset in finally, so a failed assertion cannot leave later tests with a
            // server running two hours ahead.
            server.setClock(Clock.systemUTC());
        }

        // refused with the expired token, then a new token, then the same call again (the app may make other calls
        // in between)
        String titlesCall = "GET " + ContentServer.REST_PATH + "titles ";
        // Each log entry reads "METHOD path status"; the trailing space in titlesCall separates
        // the path from the status.
        List<String> log = server.requestLog().subList(before, server.requestLog().size());
        // The first refusal is compared with the last renewal and the last successful titles call.
        // A log of [titles 401, context-token 200, titles 200] gives 0 < 1 < 2 and passes; a
        // missing refusal gives -1 and fails.
        int refused = log.indexOf(titlesCall + "401");
        int renewed = log.lastIndexOf("GET " + ContentServer.REST_PATH + "context-token 200");
        int retried = log.lastIndexOf(titlesCall + "200");
        assertTrue(log.toString(), 0 <= refused && refused < renewed && renewed < retried);
    }

    private static List<Integer> ids(List<Title> titles) {
        List<Integer> ids = new ArrayList<>();
        for (Title title : titles) {
            ids.add(title.getId());
        }
        return ids;
    }
}

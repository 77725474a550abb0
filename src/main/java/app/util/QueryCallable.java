/*
 * Runs one repository query as a Callable. Each call first prepares the repository's store, then
 * passes the query, filter and sort strings to its DAO and returns the result. It does no
 * threading itself; whatever calls it decides the thread.
 */
package app.util;

import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final DataRepository repository;
    public final String query;
    public final String filter;
    public final String sort;

    @Override
    public final Object call() {
        DataRepository.getStore(this.repository).prepare();
        return DataRepository.getStore(this.repository).getDao().query(this.query, this.filter, this.sort);
    }

    public QueryCallable(DataRepository repository, String query, String filter, String sort) {
        this.repository = repository;
        this.query = query;
        this.filter = filter;
        this.sort = sort;
    }
}

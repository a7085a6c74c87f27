/*
 * Keeps the ordered increment packages awaiting installation behind one lock, filled either from
 * platform IncPackage objects or from parsed lists, and drained from the front by pollPackage.
 */
package com.evdavex.update.model;

import com.uzmap.pkg.openapi.IncPackage;

import java.util.ArrayList;
import java.util.List;

public final class IncrementQueue {

    private List<IncrementPackage> packages;
    private boolean ready;

    public IncrementQueue() {
        super();
        ready = true;
        packages = new ArrayList<IncrementPackage>();
    }

    public synchronized void addPackage(IncrementPackage pkg) {
        if (pkg == null) {
            return;
        }
        packages.add(pkg);
    }

    /**
     * Replaces the contents with copies of the platform packages; a null list leaves the current
     * contents untouched.
     */
    public synchronized void setPackages(List<IncPackage> packge) {
        if (packge == null) {
            return;
        }
        packages.clear();
        for (IncPackage pack : packge) {
            IncrementPackage p = new IncrementPackage(pack.index);
            p.extra = pack.extra;
            p.silent = pack.silent;
            p.url = pack.url;
            p.version = pack.version;

            addPackage(p);
        }
    }

    public synchronized void addAllPackages(List<IncrementPackage> packages) {
        if (packages == null) {
            return;
        }
        this.packages.addAll(packages);
    }

    /**
     * Removes the head; on an empty list ArrayList.remove throws IndexOutOfBoundsException, so
     * callers check hasPackages first.
     */
    public synchronized IncrementPackage pollPackage() {
        IncrementPackage pkg = packages.remove(0);
        return pkg;
    }

    /**
     * Returns the internal list itself, so callers see later polls and can change the queue
     * through it.
     */
    public synchronized List<IncrementPackage> getPackages() {
        return packages;
    }

    public synchronized boolean hasPackages() {
        return getPackageCount() > 0;
    }

    public synchronized int getPackageCount() {
        return packages.size();
    }

    public synchronized void clearPackages() {
        packages.clear();
    }

    public final boolean isReady() {
        return this.ready;
    }
}

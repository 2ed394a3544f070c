/*
 * Measures the child widgets of a container, groups their dependency runs, and separately blends
 * six-element estimates held in double arrays. resolveDimensions picks a direct measure for each
 * child from its two modes and its ratio or fraction settings. solve rebuilds the node list, calls
 * f() and then d() on the nodes, and refills chainList through collectTargets and addChainMembers;
 * computeChainSpan scans chainList afterwards. applyDimensionConstraints measures children still
 * unmarked once their anchors resolve, and every measure passes through setConstraintBounds and
 * the one shared solverState. updateSmoothing reads the same Object fields as double arrays and
 * runs only while dirty and pending are both set.
 */
package app.compass;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Every Object field is cast at each use, so its runtime type must match the method called: layout
 * must be a y.e for solve, applyDimensionConstraints and addChainMembers, but a double[] with at
 * least six entries for updateSmoothing.
 */
public class LayoutSolver
{
    /*
     * The Object fields hold the layout-solving state; updateSmoothing() reads
     * layout, container, widgetList and resolver as double arrays instead.
     */

    /** Cleared once the dependency graph has been rebuilt */
    public boolean dirty;

    /**
     * Set from outside; updateSmoothing does nothing unless this and dirty are both true, and it
     * clears both.
     */
    public boolean pending;

    /** Root layout widget */
    public Object layout;

    /** Container whose children are measured */
    public Object container;

    /** List of widget nodes */
    public Object widgetList;

    /** Dimension resolver */
    public Object resolver;

    /** Measure parameters passed to the resolver */
    public Object solverState;

    /** List of chain structures */
    public Object chainList;

    /** Resolve all dimension constraints for widgets in a container */
    public void resolveDimensions(y.e container)
    {
        // p0 of the container holds its own two modes, read later only when a child is sized as a
        // fraction of the container.
        ArrayList widgets = container.q0;
        int[] oldDimension = container.p0;

        for (Object item : widgets)
        {
            y.d_2 widget = (y.d_2) item;
            int[] dimensions = widget.p0;
            y.c_2[] connections = widget.Q;
            
            y.c_2 connBottom = widget.L;
            y.c_2 connTop = widget.J;
            y.c_2 connRight = widget.K;
            y.c_2 connLeft = widget.I;

            int horizontalMode = dimensions[0];
            int verticalMode = dimensions[1];

            // Marking a also makes applyDimensionConstraints skip this widget.
            if (widget.g0 == 8)
            {
                widget.a = true;
                continue; // Gone widgets need no measuring
            }
            
            // A w_3 below 1 with mode 3 sets r to 2, the branch that later sizes from w_3 times
            // the container's q().
            if (widget.w_3 < 1 && horizontalMode == 3)
            {
                widget.r = 2;
            }
            if (widget.z_3 < 1 && verticalMode == 3)
            {
                widget.s = 2;
            }
            // A positive W sets r or s to 3 for the side whose mode is 3 when the other side is 1
            // or 2; with both sides at 3, only a side still at 0 is changed.
            if (widget.W > 0)
            {
                if (horizontalMode == 3 && (verticalMode == 2 || verticalMode == 1))
                {
                    widget.r = 3;
                }
                else if (verticalMode == 3 && (horizontalMode == 2 || horizontalMode == 1))
                {
                    widget.s = 3;
                }
                else if (horizontalMode == 3 && verticalMode == 3)
                {
                    if (widget.r == 0)
                    {
                        widget.r = 3;
                    }
                    if (widget.s == 0)
                    {
                        widget.s = 3;
                    }
                }
            }
            // Mode 3 with behaviour 1 falls back to mode 2 when either connection on that axis has
            // no f.
            if (horizontalMode == 3 && widget.r == 1 && (connLeft.f == null || connRight.f == null))
            {
                horizontalMode = 2;
            }
            if (verticalMode == 3 && widget.s == 1 && (connTop.f == null || connBottom.f == null))
            {
                verticalMode = 2;
            }
            // The modes are copied after the fallback, so d and e_2 see the adjusted values.
            widget.d.d = horizontalMode;
            widget.d.a = widget.r;
            widget.e_2.d = verticalMode;
            widget.e_2.a = widget.s;
            // Both modes are 1, 2 or 4, so the widget is measured at once and marked a.
            if ((horizontalMode == 4 || horizontalMode == 1 || horizontalMode == 2)
                    && (verticalMode == 4 || verticalMode == 1 || verticalMode == 2))
            {
                int width = widget.q();
                // Mode 4 takes the container's q() less the g of both connections and is then
                // measured as mode 1: 500 - 16 - 24 = 460.
                if (horizontalMode == 4)
                {
                    width = container.q() - connLeft.g - connRight.g;
                    horizontalMode = 1;
                }
                int height = widget.k();
                if (verticalMode == 4)
                {
                    height = container.k() - connTop.g - connBottom.g;
                    verticalMode = 1;
                }
                setConstraintBounds(horizontalMode, width, verticalMode, height, widget);
                widget.d.e_2.d(widget.q());
                widget.e_2.e_2.d(widget.k());
                widget.a = true;
            }
            else if (horizontalMode == 3 && (verticalMode == 2 || verticalMode == 1))
            {
                // Width follows height times W, rounded: height 100 with W 1.5 gives (int)(150 +
                // 0.5) = 150.
                if (widget.r == 3)
                {
                    // With vertical mode 2, a first measure with both modes 2 sets k() before the
                    // ratio is applied.
                    if (verticalMode == 2)
                    {
                        setConstraintBounds(2, 0, 2, 0, widget);
                    }
                    int height = widget.k();
                    int width = (int) (height * widget.W + 0.5f);
                    setConstraintBounds(1, width, 1, height, widget);
                    widget.d.e_2.d(widget.q());
                    widget.e_2.e_2.d(widget.k());
                    widget.a = true;
                }
                else if (widget.r == 1)
                {
                    // Only m is recorded and a stays false, so applyDimensionConstraints tries
                    // this widget again once an anchor resolves.
                    setConstraintBounds(2, 0, verticalMode, 0, widget);
                    widget.d.e_2.m = widget.q(); 
                }
                else if (widget.r == 2)
                {
                    // The fraction applies only when the container's own horizontal mode is 1 or
                    // 4: w_3 0.25 of a q() of 400 gives 100.
                    int horizontalDimension = oldDimension[0];
                    if (horizontalDimension == 1 || horizontalDimension == 4)
                    {
                        setConstraintBounds(1, (int) (widget.w_3 * container.q() + 0.5f),
                                                 verticalMode, widget.k(), widget);
                        widget.d.e_2.d(widget.q());
                        widget.e_2.e_2.d(widget.k());
                        widget.a = true;
                    }
                }
                else
                {
                    // Without targets on connections 0 and 1 the width is measured with mode 2 and
                    // the widget is marked.
                    if (connections[0].f == null || connections[1].f == null)
                    {
                        setConstraintBounds(2, 0, verticalMode, 0, widget);
                        widget.d.e_2.d(widget.q());
                        widget.e_2.e_2.d(widget.k());
                        widget.a = true;
                    }
                }
            }
            else if (verticalMode == 3 && (horizontalMode == 2 || horizontalMode == 1))
            {
                if (widget.s == 3)
                {
                    if (horizontalMode == 2)
                    {
                        setConstraintBounds(2, 0, 2, 0, widget);
                    }
                    int width = widget.q();
                    
                    float ratio = widget.W;
                    // An X of -1 inverts W: width 200 with W 2 uses ratio 0.5 and gives height
                    // 100.
                    if (widget.X == -1)
                    {
                        ratio = 1 / ratio;
                    }
                    int height = (int) (width * ratio + 0.5f);
                    setConstraintBounds(1, width, 1, height, widget);
                    widget.d.e_2.d(widget.q());
                    widget.e_2.e_2.d(widget.k());
                    widget.a = true;
                }
                else if (widget.s == 1)
                {
                    setConstraintBounds(horizontalMode, 0, 2, 0, widget);
                    widget.e_2.e_2.m = widget.k();
                }
                else if (widget.s == 2)
                {
                    // The fraction applies only when the container's own vertical mode is 1 or 4,
                    // rounded as on the horizontal side.
                    int verticalDimension = oldDimension[1];
                    if (verticalDimension == 1 || verticalDimension == 4)
                    {
                        setConstraintBounds(horizontalMode, widget.q(), 1,
                                                 (int) (widget.z_3 * container.k() + 0.5f), widget);
                        widget.d.e_2.d(widget.q());
                        widget.e_2.e_2.d(widget.k());
                        widget.a  = true;
                    }
                }
                else
                {
                    // Checks connections 2 and 3 the same way as the horizontal branch checks 0
                    // and 1.
                    if (connections[2].f == null || connections[3].f == null)
                    {
                        setConstraintBounds(2, 0, verticalMode, 0, widget);
                        widget.d.e_2.d(widget.q());
                        widget.e_2.e_2.d(widget.k());
                        widget.a  = true;
                    }
                }
            }
            // Both modes 3 reach none of the branches above, so they are handled here.
            if (horizontalMode == 3 && verticalMode == 3)
            {
                if (widget.r == 1 || widget.s == 1)
                {
                    setConstraintBounds(2, 0, 2, 0, widget);
                    widget.d.e_2.m = widget.q();
                    widget.e_2.e_2.m = widget.k();
                }
                else if (widget.s == 2 && widget.r == 2)
                {
                    // Both fractions are applied only if the container's two modes are both 1.
                    if (oldDimension[0] == 1 && oldDimension[1] == 1)
                    {
                        setConstraintBounds(1, (int) (widget.w_3 * container.q() + 0.5f),
                                                 1, (int) (widget.z_3 * container.k() + 0.5f), widget);
                        widget.d.e_2.d(widget.q());
                        widget.e_2.e_2.d(widget.k());
                        widget.a = true;
                    }
                }
            }
        }
    }
    
    /** Rebuilds the dependency nodes of the container and the run groups of the layout */
    public void solve()
    {
        // The root whose runs seed the groups comes from layout, while the children walked come
        // from container.
        final y.d_2 root = (y.e) layout;
        ArrayList chains = (ArrayList) chainList;
        ArrayList nodes = (ArrayList) widgetList;
        // The list is rebuilt from empty, with the container's two runs added first.
        nodes.clear();
        
        y.e parent = (y.e) container;
        parent.d.f();
        parent.e_2.f();
        nodes.add(parent.d);
        nodes.add(parent.e_2);
        // Created only when some child needs a chain node.
        HashSet chainContainers = null;
        
        ArrayList children = parent.q0;
        for (Object item : children)
        {
            y.d_2 widget = (y.d_2) item;
            
            // A y.h child contributes one z.h node carrying its u0 in f, and none of its own runs.
            if (widget instanceof y.h)
            {
                z.n_2 helper = new z.h(widget);
                widget.d.f();
                widget.e_2.f();
                helper.f = ((y.h) widget).u0;
                nodes.add(helper);
                continue;
            }

            // When x() holds, a z.c_2 with 0 is stored in b and reused on later solves; otherwise
            // the child's d run is added directly.
            if (widget.x())
            {
                if (widget.b == null)
                {
                    widget.b = new z.c_2(widget, 0);
                }
                if (chainContainers == null)
                {
                    chainContainers = new HashSet();
                }
                chainContainers.add(widget.b);
            }
            else
            {
                nodes.add(widget.d);
            }

            if (widget.y())
            {
                if (widget.c == null)
                {
                    widget.c = new z.c_2(widget, 1);
                }
                if (chainContainers == null)
                {
                    chainContainers = new HashSet();
                }
                chainContainers.add(widget.c);
            }
            else
            {
                nodes.add(widget.e_2);
            }

            if (widget instanceof y.i_2)
            {
                nodes.add(new z.i_2(widget));
            }
        }
        // Chain nodes go after all plain runs, each once; HashSet iteration gives them no fixed
        // order.
        if (chainContainers != null)
        {
            nodes.addAll(chainContainers);
        }
        // f() runs on every node before any d() call, so the container's runs get f() a second
        // time here.
        for (Object item : nodes)
        {
            z.n_2 node = (z.n_2) item;
            node.f();
        }
        for (Object item : nodes)
        {
            z.n_2 node = (z.n_2) item;
            // Nodes whose b is the container are skipped for d().
            if (node.b == parent)
            {
                continue;
            }
            node.d();
        }

        // Groups are rebuilt from the root's horizontal then vertical run, and dirty is cleared
        // only after all of it.
        chains.clear();
        collectTargets(root.d, 0, chains);
        collectTargets(root.e_2, 1, chains);
        dirty = false;
    }
    
    /** Groups the runs that depend on the start and end anchors of the given node */
    public void collectTargets(z.n_2 node, int orientation, ArrayList list)
    {
        // Each anchor listed in k of h or i starts a group walk; a z.n_2 entry is entered at its h
        // from the start side and at its i from the end side.
        z.e start = node.h;
        z.e end   = node.i;

        for (Object item : start.k)
        {
            z.d_2 target = (z.d_2) item;
            if (target instanceof z.e)
            {
                addChainMembers((z.e) target, orientation, list, null);
            }
            else if (target instanceof z.n_2)
            {
                addChainMembers(((z.n_2) target).h, orientation, list, null);
            }
        }

        for (Object item : end.k)
        {
            z.d_2 target = (z.d_2) item;
            if (target instanceof z.e)
            {
                addChainMembers((z.e) target, orientation, list, null);
            }
            else if (target instanceof z.n_2)
            {
                addChainMembers(((z.n_2) target).i, orientation, list, null);
            }
        }
        // The vertical pass also walks k of the run's k, which requires the node to be a z.l_2.
        if (orientation == 1)
        {
            z.l_2 verticalRun = (z.l_2) node;
            for (Object item : verticalRun.k.k)
            {
                z.d_2 target = (z.d_2) item;
                if (target instanceof z.e)
                {
                    addChainMembers((z.e) target, orientation, list, null);
                }
            }
        }
    }
        
    /** Largest span among the run groups of the given orientation */
    public int computeChainSpan(y.e container, int orientation)
    {
        y.d_2 widget;
        // Starting at 0 keeps the result non-negative; groups of the other orientation leave span
        // at 0.
        long best = 0;
        ArrayList chains = (ArrayList) chainList;
        int n = chains.size();
        for (int i = 0; i < n; ++i)
        {
            long span = 0;
            z.k_2 group = (z.k_2) chains.get(i);
            z.n_2 node = group.a;
            boolean relevant;
            // A z.c_2 head matches on its f, otherwise the head's type chooses the orientation:
            // z.j_2 for 0, z.l_2 for 1.
            if (node instanceof z.c_2)
            {
                relevant = (((z.c_2) node).f == orientation);
            }
            else if (orientation == 0)
            {
                relevant = node instanceof z.j_2;
            }
            else
            {
                relevant = node instanceof z.l_2;
            }
            if (relevant)
            {
                z.e min;
                z.e max;
                if (orientation == 0)
                {
                    min = container.d.h;
                    max = container.d.i;
                }
                else
                {
                    min = container.e_2.h;
                    max = container.e_2.i;
                }
                z.e from = node.h;
                z.e to   = node.i;
                // A run counts as attached to the container when its h or i lists the container's
                // matching anchor in l.
                boolean minConnected = from.l.contains(min);
                boolean maxConnected = to.l.contains(max);
                long size = node.j();
                long tempSpan;
                // Both ends attached: the two sides are split by the bias, e.g. left 300, right
                // 100, bias 0.25 gives total 400 + 400 = 800 and a share of (long)(800 * 0.25 +
                // 0.5) = 200 before size is added.
                if (minConnected && maxConnected)
                {
                    long left = z.k_2.b(from, 0L);
                    long right = z.k_2.a(to, 0L);
                    left -= size;
                    int temp2 = to.f;
                    if (left >= -temp2)
                    {
                        left += temp2;
                    }
                    
                    right = -right - size;
                    long temp = from.f;
                    right -= temp;
                    if (right >= temp)
                    {
                        right -= temp;
                    }
                    widget = node.b;
                    
                    float bias;
                    if (orientation == 0)
                    {
                        bias = widget.d0;
                    }
                    else if (orientation == 1)
                    {
                        bias = widget.e0;
                    }
                    else
                    {
                        bias = -1;
                    }
                    // A bias of 0 or less makes total 0.
                    float total = bias > 0 ? (long) (left / (1 - bias) + right / bias) : 0L;
                    tempSpan = (long) (total * bias + 0.5f);
                    tempSpan += size;
                    tempSpan += (long) B.c_2.f(1.0F, bias, total, 0.5F);
                    span = from.f + tempSpan - to.f;
                }
                else if (minConnected)
                {
                    // Start attached only: the larger of b from the start anchor and the start f
                    // plus the run's size.
                    span = z.k_2.b(from, from.f);
                    tempSpan = from.f;
                    tempSpan += size;
                    span = Math.max(span, tempSpan);
                }
                else if (maxConnected)
                {
                    // End attached only: the larger of the negated a from the end anchor and size
                    // less the end f.
                    span = z.k_2.a(to, to.f);
                    tempSpan = -span;
                    tempSpan = Math.max(tempSpan, -to.f + size);
                    span = tempSpan;
                }
                else
                {
                    // Neither end attached: start f plus j() less end f, e.g. 8 + 100 - (-8) =
                    // 116.
                    span = from.f;
                    span += node.j();
                    span -= to.f;
                }
            }
            best = Math.max(best, span);
        }
        // The long maximum is narrowed to int.
        return (int) best;
    }

    /** Measures the widgets whose dimensions have become resolvable */
    public void applyDimensionConstraints()
    {
        // Walks the children of layout, not of a container argument.
        ArrayList widgets = ((y.e) layout).q0;
        for (Object item : widgets)
        {
            y.d_2 widget = (y.d_2) item;
            // Widgets already measured in resolveDimensions or an earlier call are skipped.
            if (widget.a)
            {
                continue;
            }

            final int[] dim  = widget.p0;
            final int horizontalDimension = dim[0];
            final int verticalDimension = dim[1];
            final int horizontalBehavior = widget.r;
            final int verticalBehavior = widget.s;

            boolean horizontalResolvable, verticalResolvable;

            // A side counts as resolvable when its mode is 2, or 3 with behaviour 1.
            horizontalResolvable = (horizontalDimension == 2
                    || (horizontalDimension == 3
                    && horizontalBehavior == 1));

            verticalResolvable = (verticalDimension == 2
                    || (verticalDimension == 3
                    && verticalBehavior == 1));

            z.e start = widget.d.e_2;
            boolean startResolved = start.j;
            z.e end = widget.e_2.e_2;
            boolean endResolved = end.j;
            // With both anchors resolved, their g values are measured as mode 1 on both sides.
            if (startResolved && endResolved)
            {
                setConstraintBounds(1, start.g, 1, end.g, widget);
                widget.a = true;
            }
            else if (startResolved && verticalResolvable)
            {
                setConstraintBounds(1, start.g, 2, end.g, widget);
                // For mode 3 only m is set and a stays false, so the widget is retried on a later
                // call.
                if (verticalDimension == 3)
                {
                    widget.e_2.e_2.m = widget.k();
                }
                else
                {
                    widget.e_2.e_2.d(widget.k());
                    widget.a = true;
                }
            }
            else if (endResolved && horizontalResolvable)
            {
                setConstraintBounds(2, start.g, 1, end.g, widget);
                if (horizontalDimension == 3)
                {
                    widget.d.e_2.m = widget.q();
                }
                else
                {
                    widget.d.e_2.d(widget.q());
                    widget.a = true;
                }
            }

            // The e_2 listener receives a0 only for widgets marked in this pass.
            if (widget.a)
            {
                z.f_2 listener = widget.e_2.l;
                if (listener != null)
                {
                    listener.d(widget.a0);
                }
            }
        }
    }
    
    /** Measures a widget with the given behaviours and sizes and applies the result to it */
    public void setConstraintBounds(int horizontalDimension, int width, int verticalDimension, int height, y.d_2 widget)
    {
        // One state object serves every call, so the inputs are written just before the resolver
        // runs.
        final z.b_2 state = (z.b_2) solverState;
        state.a = horizontalDimension;
        state.b = verticalDimension;
        state.c = width;
        state.d = height;
        ((B.f_2) resolver).b(widget, state);

        // Results are copied back at once, before another measure can overwrite the shared state.
        widget.O(state.e);
        widget.L(state.f);
        widget.E = state.h;
        widget.I(state.g);
    }
    
    /** Blends the measured values into the current estimates when both flags are set */
    public void updateSmoothing()
    {
        // Both arrays must hold at least six entries; layout is the estimate and container the
        // measurement.
        final double[] old = (double[]) container;
        final double[] ls  = (double[]) layout;
        // Only when both flags are set; otherwise nothing changes.
        if (!(dirty && pending))
        {
            return;
        }

        double norm1 = 0.0;
        double norm2 = 0.0;
        double upperSquares = 0.0;
        double lowerSquares = 0.0;
        double delta;
        
        // Entries 0 to 2 and 3 to 5 are two triples, each giving its squared change and squared
        // size.
        for (int i = 0; i < 3; i++)
        {
            final double temp = ls[i + 3] - old[i + 3];
            norm1 += temp * temp;
            final double temp2 = ls[i] - old[i];
            norm2 += temp2 * temp2;
            upperSquares += ls[i + 3] * ls[i + 3];
            lowerSquares += ls[i] * ls[i];
        }
        double q = 0.0;
        // A triple whose estimate is all zero adds nothing, which avoids dividing by zero.
        if (upperSquares > 0.0)
        {
            delta = norm1 / upperSquares;
            q += Math.sqrt(delta);
        }
        if (lowerSquares > 0.0)
        {
            delta = norm2 / lowerSquares;
            q += Math.sqrt(delta);
        }
        // Changes totalling 0.04 or less leave q at 1e-05; a total of 0.2 gives 0.16^1.5 * 5 +
        // 1e-05 = 0.32001.
        q = Math.pow(Math.max(0.0, q - 0.04), 1.5) * 5.0 + 1e-05;
        // With widgetList[i] 0.5, q 0.5 and resolver[i] 1, gain is 1 and weight 0.5, so the
        // estimate moves halfway and widgetList[i] becomes 0.5.
        for (int i = 0; i < 6; ++i)
        {
            double parameter = ls[i];
            double measured = old[i];
            double gain = ((double[]) widgetList)[i] + q;
            double weight = gain / (((double[]) resolver)[i] + gain);
            ls[i] = parameter + (measured - parameter) * weight;
            ((double[]) widgetList)[i] = (1 - weight) * gain;
        }
        // Both flags are cleared, so the next blend needs both set again.
        pending = dirty = false;
    }
    
    /** Adds the run of the anchor, and every run connected to it, to a run group */
    public void addChainMembers(z.e start, int orientation, ArrayList chainList, z.k_2 chain) {
        // Walks from the anchor's run through every linked anchor, adding each run to one group.
        z.n_2 node = start.d;
        z.k_2 temp = node.c;
        z.e startTarget = node.i;
        z.e endTarget = node.h;
        // A run with c set is already in a group, and the root's two runs are never grouped.
        if (temp == null) {
            y.d_2 root = (y.e) layout;
            if (node != root.d && node != root.e_2) {
                // A walk started with no group makes one headed by this run and appends it to the
                // list.
                if (chain == null) {
                    chain = new z.k_2();
                    chain.a = null;
                    chain.b = new ArrayList();
                    chain.a = node;
                    chainList.add(chain);
                }
                // c is set before recursing, so a run reached again through a cycle stops at the
                // check above.
                node.c = chain;
                chain.b.add(node);
                // Entries in k lists are followed only when they are z.e anchors.
                for (Object string : endTarget.k) {
                    if (!(string instanceof z.e)) continue;
                    addChainMembers((z.e)string, orientation, chainList, chain);
                }
                for (Object string : startTarget.k) {
                    if (!(string instanceof z.e)) continue;
                    addChainMembers((z.e)string, orientation, chainList, chain);
                }
                // Vertical runs also follow k of their k, as collectTargets does.
                if (orientation == 1 && node instanceof z.l_2) {
                    for (Object string : ((z.l_2)node).k.k) {
                        if (!(string instanceof z.e)) continue;
                        addChainMembers((z.e)string, orientation, chainList, chain);
                    }
                }
                // Entries in l lists are cast to z.e without a type check.
                for (Object string : endTarget.l) {
                    addChainMembers((z.e)string, orientation, chainList, chain);
                }
                for (Object string : startTarget.l) {
                    addChainMembers((z.e)string, orientation, chainList, chain);
                }
                if (orientation == 1 && node instanceof z.l_2) {
                    for (Object string : ((z.l_2)node).k.l) {
                        addChainMembers((z.e)string, orientation, chainList, chain);
                    }
                }
            }
        }
    }
}
